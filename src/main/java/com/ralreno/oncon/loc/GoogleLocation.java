/*
 * Keeps the latest location from the Google location listener and receives reverse-geocoding
 * results through AddressResultReceiver, which passes the stored location and the decoded Address
 * to listener. The connection callbacks do nothing.
 */
package com.ralreno.oncon.loc;

import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.LocationHelper.BaiduListener;

public class GoogleLocation implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		LocationListener {

	/**
	 * Must be a BaiduListener when a result arrives, because onReceiveResult casts it before
	 * calling.
	 */
	public LocationCallback listener;

	public Location location;

	public interface LocationCallback {
	}

	@Override
	public void onLocationChanged(Location location) {
		// Overwrites the previous fix. AddressResultReceiver reads this field when a result
		// arrives, so it reports the last location that came in, or null if none came.
		this.location = location;
	}

	public class AddressResultReceiver extends ResultReceiver {

		protected AddressResultReceiver() {
			// With a null Handler, onReceiveResult runs on whichever thread calls send.
			super(null);
		}

		/**
		 * Receives data sent from GoogleFetchAddressIntentService.
		 */
		@Override
		public void onReceiveResult(int resultCode, Bundle resultData) {

			Address addresses = resultData.getParcelable(GoogleFetchAddressIntentService.RESULT_DATA_KEY);

			if (addresses != null) {
				List<String> list = new ArrayList<String>();
				for (int i = 0; i <= addresses.getMaxAddressLineIndex(); i++) {
				    list.add(addresses.getAddressLine(i));
				}
			}

			// Hand the location and the address (possibly null) to the listener.
			if (listener != null) {
				((BaiduListener)listener).onLocationResult(location, addresses);
			}

		}

	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
	}

	@Override
	public void onConnected(Bundle arg0) {
	}

	@Override
	public void onConnectionSuspended(int arg0) {
	}

	public static final Object lock = new Object();


}
