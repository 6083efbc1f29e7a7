package com.ralreno.core.util;

import java.io.UnsupportedEncodingException;

public class UserSecret {

	public static void main(String[] args) throws UnsupportedEncodingException {
		String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC30/EAXW7zg/dexXwxQs27nsx19YgjJgtQKtzU5dkBvHjPJn6ISltjfkFLpA/1Zk3/FDhJyI+J+tpZr4H2aeyTjIPcv1PVBMT7hFre7MihIu2vnJPqTvJU6qt40menki9K/+kdwEoS5iEo96NLbWDWKb+my0+bcG8+xRl7kYleSwIDAQAB";
		String password = "111111";
		String passwordE = passwordEncrypt(password);
		System.out.println("passwordEncrypt========"+passwordE);
		byte[] errLogBefore = infoEncrypt_RSA("10000","13800138000",passwordE,publicKey);
		String rsa = Encoding.byte2string(errLogBefore);
		System.out.println("rsa=========="+rsa);
		

	}
	
	/**
	 * 密码加密处理获得
	 */
	public static String passwordEncrypt(String passwordNoEncrypt){
		// 第一步:获取密码明文的字节数组（平台默认编码）
		byte[] utf8_password;		
		utf8_password = passwordNoEncrypt.getBytes();
		    				
		// 第二步: 进行摘要计算获取字节数组
		byte[] MD5_password = MD5.md5(utf8_password);
		
		// 第三步: 进行Base64编码，转换为字符串
		return Base64.encode(MD5_password);
	}
	
	public static byte[] infoEncrypt_RSA(String orgNum,String phoneNum,String passwordE,String publicKey) {
		String str = orgNum+","+phoneNum+","+passwordE;
		byte [] rsa = null;
		try {
			rsa = RSAEncrypt.encryptByPublicKey(str.getBytes(), publicKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return rsa;
	}

	public static byte[] infoEncrypt_RSA(String str,String publicKey) {
		byte [] rsa = null;
		try {
			rsa = RSAEncrypt.encryptByPublicKey(str.getBytes(), publicKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return rsa;
	}

}
