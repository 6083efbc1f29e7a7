package com.ralreno.onloc.receiver;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.ralreno.core.util.Log;

import unnamed.AppConstants;

/**
 * 平台 GPS 定位（只用 GPS 时）：getLocation1 先把最近一次的 GPS 位置交给 OfflineLocationListener，
 * 再登记 GPS 更新，由调用方在收到位置后 removeLocationListener。
 */
public class GoogleGPSBuilder {

	public interface OfflineLocationListener {
		void offlineLocation(Location location);
	}

	public static boolean isGPSOpen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static void getLocation1(Context context, LocationListener listener, OfflineLocationListener offline) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last != null && offline != null) {
				offline.offlineLocation(last);
			}
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener, Looper.getMainLooper());
		} catch (SecurityException e) {
			Log.e(AppConstants.defaultError, "GPS:" + e.getMessage(), e);
		}
	}

	public static void removeLocationListener(Context context, LocationListener listener) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		lm.removeUpdates(listener);
	}
}
