/*
 * On each broadcast, takes a wake lock from DateUtils.newWakeLock2 and, while holding it, runs
 * AnalyticsManager.init, then ErrorReporter.collect and report, releasing it in finally; any
 * Throwable is swallowed.
 */
package com.ralreno.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import unnamed.AnalyticsManager;
import unnamed.ErrorReporter;
import unnamed.DateUtils;

public class AlarmReceiver extends BroadcastReceiver {
	
	@Override
	@Deprecated
	public void onReceive(Context context, Intent intent) {
		try {
			PowerManager.WakeLock wakeLock = DateUtils.newWakeLock2(context);
			// When no lock is returned, none of the work runs.
			if (wakeLock != null) {
				wakeLock.acquire();
				try {
					AnalyticsManager.init(context);
					ErrorReporter.collect();
					ErrorReporter.report();
				} finally {
					wakeLock.release();
				}
			}
		} catch (Throwable e) {
		}
	}

}
