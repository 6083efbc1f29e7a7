package com.ralreno.onloc.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralreno.onloc.busi.ScheduledScanningService;

/**
 * 2小时扫描服务: started by OnLocReceiver's SCHEDULED_SCANNING_ACTION alarm; runs one scan
 * (ScheduledScanningService: rules, templates, unreported visit records) off the main thread and
 * stops.
 */
public class ScheduledScanService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ScheduledScanningService.getInstance().startScanning();
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
