package unnamed;

import android.location.Address;
import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One location client for the whole app. startLocation registers a listener for a number of fixes
 * (callers pass 1); a listener is dropped after its fixes or by removeListener, and the client
 * stops when no listener is left. Fixes come as LocationFix with WGS-84 (w*) and BD-09 (b*)
 * coordinates; latitude/longitude are those of the requested type ("bd09ll" when none is given),
 * with the fix's address (addrStr, city) and the places around it, nearest first (satellites).
 */
public class LocationHelper {

	/** Location types of a fix: satellite and network. */
	public static final int TYPE_GPS = 61;
	public static final int TYPE_NETWORK = 161;

	/** Receives a platform fix together with its address (null when none was found). */
	public interface BaiduListener {
		void onLocationResult(Location location, Address address);
	}

	public static LocationHelper instance;

	public LocationClient client;
	/** Listener to the fixes it still waits for. */
	public final Map<LocationFinishListener, Integer> listeners = new LinkedHashMap<LocationFinishListener, Integer>();
	public final Map<LocationFinishListener, String> coordTypes = new LinkedHashMap<LocationFinishListener, String>();

	public static synchronized LocationHelper getInstance() {
		if (instance == null) {
			instance = new LocationHelper();
		}
		return instance;
	}

	public static boolean isGpsLocation(LocationFix location) {
		return location != null && location.locType == TYPE_GPS;
	}

	public static boolean isNetworkLocation(LocationFix location) {
		return location != null && location.locType == TYPE_NETWORK;
	}

	public final BDLocationListener bdListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			deliver(location);
		}
	};

	/**
	 * @param coordType "bd09ll" gives BD-09 latitude/longitude, any other type WGS-84; null means "bd09ll"
	 * @param times     fixes the listener gets before it is dropped
	 */
	public synchronized void startLocation(String coordType, int times, LocationFinishListener listener) {
		if (listener == null) {
			return;
		}
		listeners.put(listener, Math.max(times, 1));
		coordTypes.put(listener, coordType == null ? "bd09ll" : coordType);
		if (client == null) {
			client = new LocationClient(MyApplication.instance);
			LocationClientOption option = new LocationClientOption();
			// raw WGS-84 fixes; BD-09 is worked out here
			option.setCoorType("wgs84");
			option.setOpenGps(true);
			option.setScanSpan(2000);
			client.setLocOption(option);
			client.registerLocationListener(bdListener);
		}
		if (!client.isStarted()) {
			client.start();
		}
	}

	public synchronized void removeListener(LocationFinishListener listener) {
		listeners.remove(listener);
		coordTypes.remove(listener);
		if (listeners.isEmpty() && client != null) {
			client.stop();
		}
	}

	public void removeLocationListener(LocationFinishListener listener) {
		removeListener(listener);
	}

	/** Names the location source, for the diagnostic texts of sign-in and job reports. */
	public String getVersion() {
		return "android.location";
	}

	public void deliver(BDLocation location) {
		Map<LocationFinishListener, String> due = new LinkedHashMap<LocationFinishListener, String>();
		synchronized (this) {
			for (Map.Entry<LocationFinishListener, Integer> e : listeners.entrySet()) {
				due.put(e.getKey(), coordTypes.get(e.getKey()));
			}
			for (LocationFinishListener l : due.keySet()) {
				int left = listeners.get(l) - 1;
				if (left <= 0) {
					listeners.remove(l);
					coordTypes.remove(l);
				} else {
					listeners.put(l, left);
				}
			}
			if (listeners.isEmpty() && client != null) {
				client.stop();
			}
		}
		for (Map.Entry<LocationFinishListener, String> e : due.entrySet()) {
			try {
				e.getKey().locFinish(toInfo(location, e.getValue()));
			} catch (Exception ex) {
				Log.e(AppConstants.defaultError, ex.getMessage(), ex);
			}
		}
	}

	public static LocationFix toInfo(BDLocation location, String coordType) {
		LocationFix info = new LocationFix();
		info.locType = location.getLocType();
		info.coorType = coordType;
		info.wLatitude = location.getLatitude();
		info.wLongitude = location.getLongitude();
		LatLng bd = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
				.coord(new LatLng(location.getLatitude(), location.getLongitude())).convert();
		info.bLatitude = bd.latitude;
		info.bLongitude = bd.longitude;
		if ("bd09ll".equalsIgnoreCase(coordType)) {
			info.latitude = info.bLatitude;
			info.longitude = info.bLongitude;
		} else {
			info.latitude = info.wLatitude;
			info.longitude = info.wLongitude;
		}
		info.addrStr = location.getAddrStr();
		info.city = location.getCity();
		if (location.getPoiList() != null) {
			for (Poi p : location.getPoiList()) {
				NearbyPoi poi = new NearbyPoi();
				poi.poiId = p.getId();
				poi.name = p.getName();
				poi.address = p.getAddr();
				info.satellites.add(poi);
			}
		}
		info.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
		return info;
	}
}
