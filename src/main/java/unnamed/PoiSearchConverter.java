/*
 * Turns a Baidu map POI search result into a list of LocItem, copying each point's name, address,
 * city and coordinates.
 */
package unnamed;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchConverter {
	public PoiResult poiResult;
	public List<LocItem> results = new ArrayList<>();
	public PoiErrorCode searchListener;

	/**
	 * 转换数据到sdk统一的数据格式
	 */
	public List<LocItem> convertPois() {
		List<LocItem> convertedPois = new ArrayList<>();
		LocItem mLocItem;
		// A null result or null POI list gives an empty list, never null.
		if (poiResult != null && poiResult.getAllPoi() != null) {
			List<PoiInfo> pois = poiResult.getAllPoi();
			for (PoiInfo poi : pois) {
				mLocItem = new LocItem();
				mLocItem.name = poi.name;
				mLocItem.address = poi.address;
				LocationFix locationInfo = new LocationFix();
				LatLng location = poi.location;
				// Points without a location are dropped, so the output can be shorter than the
				// input and its indices need not match.
				if (location == null) {
					continue;
				}
				locationInfo.longitude = location.longitude;
				locationInfo.latitude = location.latitude;
				mLocItem.location = locationInfo;
				mLocItem.city = poi.city;
				convertedPois.add(mLocItem);
			}
		}

		return convertedPois;
	}
}
