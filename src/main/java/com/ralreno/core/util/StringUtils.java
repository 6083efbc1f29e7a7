package com.ralreno.core.util;

public class StringUtils {

	/**
	 * null、空串（去掉首尾空格后）和 "null" 都算空。
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/**
	 * null 替换为 ""。
	 */
	public static String repNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 搜索词：去掉首尾空格和会破坏 SQL 语句的字符（' " % \）。
	 */
	public static String subString(String word) {
		if (word == null) {
			return "";
		}
		return word.trim().replaceAll("['\"%\\\\]", "");
	}

	/**
	 * 整理号码：去掉空格、"-"、括号，开头的 "+" 换成 "00"，例如 "+86 138-0000-0000" 为 "008613800000000"。
	 */
	public static String timePhoneNum(String mobile) {
		if (mobile == null) {
			return "";
		}
		String num = mobile.replaceAll("[\\s\\-()]", "");
		if (num.startsWith("+")) {
			num = "00" + num.substring(1);
		}
		return num;
	}

	/**
	 * 带国家码的号码：没有 "00" 国家码的号码前加 "0086"，例如 "13800000000" 为 "008613800000000"。
	 */
	public static String timePhoneNumWithNN(String mobile) {
		String num = timePhoneNum(mobile);
		if (num.length() > 0 && !num.startsWith("00")) {
			num = "0086" + num;
		}
		return num;
	}

	/**
	 * 不带国家码的号码：去掉开头的 "0086"，例如 "+8613800000000" 为 "13800000000"。
	 */
	public static String timePhoneNumWithNoNationNumber(String mobile) {
		String num = timePhoneNum(mobile);
		if (num.startsWith("0086")) {
			num = num.substring(4);
		}
		return num;
	}
}
