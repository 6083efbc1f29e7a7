package com.ralreno.core.util;

/**
 * Base64 text of bytes, without line breaks (UserSecret encodes the MD5 of a password with it).
 */
public class Base64 {
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
