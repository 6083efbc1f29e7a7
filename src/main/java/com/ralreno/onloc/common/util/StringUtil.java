package com.ralreno.onloc.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * null 或去掉首尾空格后为空串。
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 接口返回值为空：null、空串或 "null"。
	 */
	public static boolean isNetNull(String res) {
		return isNull(res) || "null".equalsIgnoreCase(res.trim());
	}

	public static String repNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 时间统一为 HH:mm，例如 "8:30:00" 为 "08:30"；null 为 ""，其它格式原样返回。
	 */
	public static String repTime(String time) {
		if (time == null) {
			return "";
		}
		String[] hm = time.trim().split(":");
		if (hm.length < 2 || !isNum(hm[0]) || !isNum(hm[1])) {
			return time;
		}
		return String.format("%02d:%02d", Integer.parseInt(hm[0]), Integer.parseInt(hm[1]));
	}

	/**
	 * 字段长度，中文等非 ASCII 字符算 2 位。
	 */
	public static int length(String str) {
		if (str == null) {
			return 0;
		}
		return str.replaceAll("[^\\x00-\\xff]", "**").length();
	}

	public static boolean isNum(String str) {
		return str != null && Pattern.matches("^-?\\d+(\\.\\d+)?$", str.trim());
	}

	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email.trim());
	}

	/**
	 * 11 位、1 开头的手机号。
	 */
	public static boolean isMobilePhone(String mobile) {
		return mobile != null && Pattern.matches("^1\\d{10}$", mobile.trim());
	}

	/**
	 * 经纬度转字符串，保留 6 位小数，不用科学计数法。
	 */
	public static String parseStringFromDouble(double d) {
		return String.format(Locale.US, "%.6f", d);
	}

	public static String getNowTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/**
	 * 界面上的标签名：不足 4 个字的用空格补齐，使各行对齐。
	 */
	public static String toViewString(String name) {
		StringBuilder sb = new StringBuilder(repNull(name));
		while (sb.length() < 4) {
			sb.append(' ');
		}
		return sb.toString();
	}
}
