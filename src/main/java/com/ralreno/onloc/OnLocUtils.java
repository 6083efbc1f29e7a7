package com.ralreno.onloc;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.receiver.LocFGService;

public class OnLocUtils {

	/**
	 * 重启前台定位服务，使其按最新的定位规则和工作日历重新安排定位。
	 */
	public static void startLocFGService() {
		Context context = MyApplication.instance;
		Intent intent = new Intent(context, LocFGService.class);
		context.stopService(intent);
		ContextCompat.startForegroundService(context, intent);
	}

	/**
	 * 前台定位服务是否在运行。
	 */
	public static boolean isLocStarted() {
		return LocFGService.instance != null;
	}
}
