package com.ralreno.core.util;

import android.os.Environment;

import java.io.File;

import unnamed.AppConstants;

public class Constants {

	public static final String PACKAGENAME = "com.myyule.android";

	/** 本地文件根目录：<sdcard>/<包名>/oncon/，以分隔符结尾。 */
	private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + PACKAGENAME + File.separator + "oncon" + File.separator;

	/** 朋友圈图片目录 */
	public static final String FRIENDCIRCLE_IMGPATH = ROOT_PATH + "friendcircle" + File.separator;
	/** 空间封面目录 */
	public static final String IMGPATH_FOR_COVER_PATH = ROOT_PATH + "cover" + File.separator;
	/** 新选的封面，上传前的临时文件 */
	public static final String IMGPATH_FOR_COVER_TEMP = IMGPATH_FOR_COVER_PATH + "cover_temp.jpg";
	/** 应用图标目录 */
	public static final String LOGO = ROOT_PATH + "logo" + File.separator;

	/** 二维码内容的 AES 密钥，与生成二维码时用的 AppConstants.qrCodeKey 相同 */
	public static String AESPassword = AppConstants.qrCodeKey;

	/** 网页单点登录时加密用户信息的 RSA 公钥 */
	public static final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC30/EAXW7zg/dexXwxQs27nsx19YgjJgtQKtzU5dkBvHjPJn6ISltjfkFLpA/1Zk3/FDhJyI+J+tpZr4H2aeyTjIPcv1PVBMT7hFre7MihIu2vnJPqTvJU6qt40menki9K/+kdwEoS5iEo96NLbWDWKb+my0+bcG8+xRl7kYleSwIDAQAB";
}
