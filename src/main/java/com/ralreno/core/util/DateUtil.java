package com.ralreno.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * 当前时间，如 getFullDateTimeString("-", ":") 为 "2020-01-31 08:05:09"。
	 */
	public static String getFullDateTimeString(String dateSeparator, String timeSeparator) {
		Calendar c = Calendar.getInstance();
		return String.format(Locale.US, "%04d%s%02d%s%02d %02d%s%02d%s%02d", c.get(Calendar.YEAR), dateSeparator, c.get(Calendar.MONTH) + 1,
				dateSeparator, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), timeSeparator, c.get(Calendar.MINUTE),
				timeSeparator, c.get(Calendar.SECOND));
	}

	/**
	 * 当前时间，精确到毫秒：yyyyMMddHHmmssSSS。
	 */
	public static String getDateTimeString() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	/**
	 * 日期，如 getDateString(date, "-") 为 "2020-01-31"。
	 */
	public static String getDateString(Date date, String separator) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return String.format(Locale.US, "%04d%s%02d%s%02d", c.get(Calendar.YEAR), separator, c.get(Calendar.MONTH) + 1, separator,
				c.get(Calendar.DAY_OF_MONTH));
	}

	/** 三个月前的此刻，毫秒数的十进制字符串。 */
	public static String get3MonthAgoMillis() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -3);
		return String.valueOf(cal.getTimeInMillis());
	}

	/** 七天前的此刻，毫秒数的十进制字符串。 */
	public static String get7DayAgoMillis() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -7);
		return String.valueOf(cal.getTimeInMillis());
	}
}
