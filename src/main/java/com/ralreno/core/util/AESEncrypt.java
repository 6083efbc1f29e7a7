package com.ralreno.core.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密：AES/ECB/PKCS5Padding，密钥为密码的 UTF-8 字节（不足 16 位补 0，超出截断），密文为 Base64（不换行）。
 * 失败时返回 ""。
 */
public class AESEncrypt {

	private static SecretKeySpec key(String password) throws Exception {
		byte[] key = new byte[16];
		byte[] pwd = password.getBytes("UTF-8");
		System.arraycopy(pwd, 0, key, 0, Math.min(pwd.length, key.length));
		return new SecretKeySpec(key, "AES");
	}

	public static String encrypt(String content, String password) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key(password));
			return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(e);
			return "";
		}
	}

	public static String decrypt(String content, String password) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key(password));
			return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			Log.e(e);
			return "";
		}
	}
}
