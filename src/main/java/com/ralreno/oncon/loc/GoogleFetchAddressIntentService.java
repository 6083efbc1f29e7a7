package com.ralreno.oncon.loc;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import unnamed.AppConstants;
import unnamed.BaiduCoordinateConverter;

/**
 * Asynchronously handles an intent using a worker thread. Receives a ResultReceiver object and a location through an intent. 
 */
public class GoogleFetchAddressIntentService extends IntentService {

	/**
	 * Extra and result keys carry the package name as a prefix so they do not collide with other
	 * extras.
	 */
	public static final String RECEIVER_EXTRA = AppConstants.packageName + ".RECEIVER";
	public static final String RESULT_DATA_KEY = AppConstants.packageName
			+ ".RESULT_DATA_KEY";
	public static final String LOCATION_DATA_EXTRA = AppConstants.packageName
			+ ".LOCATION_DATA_EXTRA";

	public ResultReceiver resultReceiver;

	public GoogleFetchAddressIntentService() {
		super("FetchAddressIntentService");
	}

	public static void deliverResult(GoogleFetchAddressIntentService service, int resultCode, Address address) {
		service.sendResult(resultCode, address);
	}

	@Override
	public void onHandleIntent(Intent intent) {
		final Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);
				
		resultReceiver = intent.getParcelableExtra(RECEIVER_EXTRA);
		// Below API 26 the Geocoder runs directly on the IntentService worker thread. From 26 the
		// lookup goes through BaiduCoordinateConverter on a separate thread.
		if (Build.VERSION.SDK_INT < 26) {
			Geocoder geocoder = new Geocoder(this, Locale.getDefault());

			String errorMessage = "";

			// Address found using the Geocoder.
			List<Address> addresses = null;

			try {
				// Only one result is requested; only the first match is used.
				addresses = geocoder.getFromLocation(
						location.getLatitude(),
						location.getLongitude(),
						1);
			} catch (IOException ioException) {
				errorMessage = getString(R.string.service_not_available);
				Log.error("google", errorMessage, ioException);
			} catch (IllegalArgumentException illegalArgumentException) {
				errorMessage = getString(R.string.invalid_lat_long_used);
				Log.error("google", errorMessage + ". " +
						"Latitude = " + location.getLatitude() +
						", Longitude = " +
						location.getLongitude(), illegalArgumentException);
			}

			// Handle case where no address was found.
			if (addresses == null || addresses.size() == 0) {
				// An empty errorMessage means the lookup returned nothing without throwing. The
				// exception paths have already logged.
				if (errorMessage.isEmpty()) {
					Log.warn("google", getString(R.string.no_address_found));
				}

				Log.info("google", getString(R.string.address_found));
				// Code 1 with a null address reports failure. Code 0 below carries the found
				// address.
				sendResult(1, null);
			} else {
				Address address = addresses.get(0);
				Log.info("google", getString(R.string.address_found));
				sendResult(0, address);
			}
		} else {
			// Reverse geocoding runs off the main thread; the result is posted back through the handler.
			final ResultReceiver receiver = resultReceiver;
			Thread t = new Thread(){
				@Override
				public void run() {
					Address address = BaiduCoordinateConverter.reverseGeocode(GoogleFetchAddressIntentService.this,
							location.getLatitude(), location.getLongitude());
					// When reverseGeocode gives null, code 1 with a null address is sent to the receiver.
					if(address != null) {
						Log.debug("emmm", address.getCountryName());
						Message message = handler.obtainMessage();
						message.what = 1;
						message.obj = address;
						message.getData().putParcelable(RECEIVER_EXTRA, receiver);
						handler.sendMessage(message);
					} else {
						sendResultTo(receiver, 1, null);
					}
				}
			};
			t.start();
		}

	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs the service, the main
	 * thread. So the result is delivered there, not on the lookup thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1) {
				ResultReceiver receiver = msg.getData().getParcelable(RECEIVER_EXTRA);
				sendResultTo(receiver, 0, (Address) msg.obj);
			}
		}
	};

	/**
	 * Sends a resultCode and message to the resultReceiver.
	 */
	public final void sendResult(int resultCode, Address message) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(RESULT_DATA_KEY, message);
		// Uses the receiver stored by the latest onHandleIntent call.
		resultReceiver.send(resultCode, bundle);
	}

	private static void sendResultTo(ResultReceiver receiver, int resultCode, Address message) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(RESULT_DATA_KEY, message);
		receiver.send(resultCode, bundle);
	}
}
