package com.ralreno.onloc.common.util;

import java.io.IOException;

/**
 * Base64 编解码（标准字母表，编码结果不换行）。
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String s) throws IOException {
		if (s == null) {
			throw new IOException("Base64 input is null");
		}
		return decode(s.getBytes());
	}

	public static byte[] decode(byte[] source) throws IOException {
		try {
			return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException("Bad Base64 input", e);
		}
	}
}
