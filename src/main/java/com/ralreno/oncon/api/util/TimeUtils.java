package com.ralreno.oncon.api.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 时间按 "yyyy-MM-dd HH:mm:ss" 格式化后再取回毫秒数，即去掉毫秒，与服务端按秒记的时间一致。
	 */
	public static long getStringByTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT, Locale.US);
		try {
			return sdf.parse(sdf.format(time)).getTime();
		} catch (ParseException e) {
			return time;
		}
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转毫秒数；为空或格式不对时为 0。
	 */
	public static long getTimeMillis(String time) {
		if (time == null) {
			return 0;
		}
		try {
			return new SimpleDateFormat(FORMAT, Locale.US).parse(time.trim()).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
