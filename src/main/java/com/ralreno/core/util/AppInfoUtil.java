package com.ralreno.core.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfoUtil {

	/**
	 * 本应用的清单里是否声明了 activityName 这个 Activity。
	 */
	public static boolean isExitActivityInPackage(Context context, String activityName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (info.activities != null) {
				for (ActivityInfo activity : info.activities) {
					if (activity.name.equals(activityName)) {
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(e);
		}
		return false;
	}
}
