package com.ralreno.onloc.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import unnamed.BaseStringUtils;

/**
 * 终端信息：设备号和应用版本。
 */
public class DeviceUtils {

	public static String getIMEI(Context context) {
		return BaseStringUtils.getImei(context);
	}

	/** 应用版本名，取不到时为 "" */
	public static String getAppVersion(Context context) {
		try {
			return StringUtil.repNull(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
