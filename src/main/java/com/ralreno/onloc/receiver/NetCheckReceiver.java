/*
 * Reacts to connectivity broadcasts only while AppConstants.onLocEnabled is set. It restarts the
 * location service and, when mobile data or Wi-Fi is connected, uploads batched locations through
 * BusiDealService on a new thread.
 */
package com.ralreno.onloc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.busi.BusiDealService;

import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.NetworkHelper;

public class NetCheckReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if(AppConstants.onLocEnabled){
			//判断当前网络是否可用
			Log.d(NetCheckReceiver.class.getSimpleName() + ".检测到网络变化...");

	        //当前网络状态
	        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        connectivityManager.getActiveNetworkInfo();
			MyApplication app = MyApplication.instance;
			// MyApplication.instance may not be set yet; in that case the service restart is
			// skipped, but the network check still runs.
			if(app != null){
				AppHelper.startOnLocService(app);
			}
			NetworkHelper networkStatusChecker = new NetworkHelper(context);
			boolean mobileNetStatus = networkStatusChecker.isMobileConnected();
			boolean wifiNetStatus = networkStatusChecker.isWifiConnected();
			
			Log.d(NetCheckReceiver.class.getSimpleName() + ".网络状态读数[" +
					"mobileNetStatus:" + mobileNetStatus + ";" +
					"wifiNetStatus:" + wifiNetStatus + ";" +
					"]");
			//当前网络可用
			if(mobileNetStatus || wifiNetStatus){
				Log.d(NetCheckReceiver.class.getSimpleName() + ".网络可用，即将补传定位数据...");
				// The upload runs off the receiver's thread, and onReceive returns without waiting
				// for it. It uses MyApplication.instance, not the receiver's context.
				new Thread(new Runnable() {
					@Override
					public void run() {
						BusiDealService busiDealService = new BusiDealService(MyApplication.instance);
						busiDealService.dealBatchLocation();
					}
				}).start();
			}
		}
	}
}
