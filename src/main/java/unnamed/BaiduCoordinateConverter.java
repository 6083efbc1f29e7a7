/*
 * Converts Baidu BD09 coordinates to GCJ-02 and then to WGS84, and looks up an address for a
 * point. Both conversions return {lat, lng}, rounded to five decimals through the shared
 * coordFormat. The WGS84 conversion starts from the GCJ-02 result.
 */
package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.receiver.Mars2Wgs;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class BaiduCoordinateConverter {
	/**
	 * Locale.US forces a '.' separator so Double.parseDouble can read the formatted text back; for
	 * example, 39.915123 becomes 39.91512.
	 */
	public static DecimalFormat coordFormat = new DecimalFormat("0.00000", DecimalFormatSymbols.getInstance(Locale.US));

	public static double[] bd09ToWgs84(double lat, double lng) {
		// 先获取偏移的火星坐标
		double[] marsPos = bd09ToGcj02(lat ,lng);
		// 再获取原始的wgs84的坐标
		double[] pointWgs = Mars2Wgs.reversal(marsPos[1], marsPos[0]);
		// Index 1 of the reversal result is put first, matching the {lat, lng} order of
		// bd09ToGcj02.
		return new double[] {Double.parseDouble(coordFormat.format(pointWgs[1])),Double.parseDouble(coordFormat.format(pointWgs[0])) };
	}

	public static double[] bd09ToGcj02(double lat, double lng) {
		double X_PI = 52.35987755982988;
		double x = lng - 0.0065;
		double y = lat - 0.0060;

		// The shifted point goes to polar form, and the radius and the angle each get a small sine
		// or cosine correction before going back to x and y.
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);

		// 偏移后的位置
		double newLon = z * Math.cos(theta);
		double newLat = z * Math.sin(theta);

		return new double[] {Double.parseDouble(coordFormat.format(newLat)),Double.parseDouble(coordFormat.format(newLon)) };
	}

	public static Address reverseGeocode(Context context, double lat, double lng) {
		// 由经纬度获取地址信息
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		try {
			// At most one address is requested; a null list, an empty list and an IOException all
			// give null.
			List<Address> addressList = geocoder.getFromLocation(lat, lng, 1);
			if (addressList == null) {
				return null;
			}
			Log.log("emm","地址大小" + addressList.size());
			if (addressList.size() > 0) {
				return addressList.get(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
