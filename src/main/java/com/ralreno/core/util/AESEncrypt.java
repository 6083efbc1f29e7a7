package com.ralreno.core.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密：AES/ECB/PKCS5Padding，密钥为密码的 UTF-8 字节（不足 16 位补 0，超出截断），密文为大写十六进制串
 * （可直接放进 URL 和表单参数），与 unnamed.CryptoUtil 的密文相同。失败时返回 ""。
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
			return Encoding.byte2string(cipher.doFinal(content.getBytes("UTF-8")));
		} catch (Exception e) {
			Log.e(e);
			return "";
		}
	}

	public static String decrypt(String content, String password) {
		try {
			String hex = content.trim();
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key(password));
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			Log.e(e);
			return "";
		}
	}
}
