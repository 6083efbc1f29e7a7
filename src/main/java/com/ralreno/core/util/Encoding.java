package com.ralreno.core.util;

public class Encoding {

	/**
	 * 字节转十六进制字符串（大写，每字节两位）；null 为 ""。
	 */
	public static String byte2string(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
		}
		return sb.toString();
	}
}
