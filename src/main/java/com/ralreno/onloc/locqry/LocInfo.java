/*
 * Holds one employee location fix, either a current position or a numbered track point, and offers
 * it to two map clustering libraries as a cluster item. getPosition builds a new LatLng from
 * latitude and longitude on each call. Marker icons are inflated from layouts, turned into bitmap
 * descriptors and cached in bd and bdBig, so type and index must be set before the first icon
 * request. getLocDesc and getLocSDesc map the locationType and positionType codes to localized
 * strings and format them with the time or the address.
 */
package com.ralreno.onloc.locqry;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.google.maps.android.ui.IconGenerator;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.locqry.data.MemberData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class LocInfo implements Serializable, ClusterItem, com.google.maps.android.clustering.ClusterItem {
	public String empId;
	public String empName;
	public String empMobileNo;
	public double latitude;
	public double longitude;
	public String formattedAddress;
	public String locationTime;
	public String locationType;
	public String positionType;
	
	public String locationNextTime;//下次定位时间
	public String poiName;//位置描述
	public String onlineStatus;
	public String stayMinute;
	public String errorDesc;
	
	/**
	 * Selects the marker style: 0 gives a name marker, 1 gives a numbered track marker, and any
	 * other value falls back to a drawable icon.
	 */
	public int type = 0; // type = 0 || 1,首位置标志 | 轨迹
	/**
	 * Zero-based position within a track; the track marker shows index + 1, so index 4 displays
	 * "5".
	 */
	public int index = 0;
	public int count = 0;
	
	/**
	 * Cached descriptors, typed as Object. bd is shared by getBitmapDescriptor and
	 * getBitmapDescriptorOnMove, so whichever runs first fixes the icon that both return.
	 */
	public Object bd, bdBig;
	/**
	 * Transient, so deserialization leaves it null and readObject has to rebuild it.
	 */
	public transient IconGenerator mIconGenerator = new IconGenerator(MyApplication.instance);
	
	public LocInfo() {}

	/**
	 * Field initializers of a Serializable class do not run on deserialization, so the icon
	 * generator is recreated here after the default fields are restored.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		mIconGenerator = new IconGenerator(MyApplication.instance);
	}

	@Override
	public Object getPosition() {
		return new LatLng(latitude, longitude);
	}
	
	public TextView createMarkerHead() {
		// Inflated with a null parent, so the layout params of the XML root are not applied.
		TextView tv = (TextView) LayoutInflater.from(MyApplication.instance).inflate(R.layout.w_locqry_marker_head, null);
		tv.setText(getShowName());
    	return tv;
	}
	
	/**
	 * Builds the same view as createMarkerHead; getBitmapDescriptorOnMove uses it for type 0.
	 */
	public TextView createMarkerHeadMove() {
		TextView tv = (TextView) LayoutInflater.from(MyApplication.instance).inflate(R.layout.w_locqry_marker_head, null);
		tv.setText(getShowName());
    	return tv;
	}
	
	public TextView createMarkerLog() {
		TextView tv = (TextView) LayoutInflater.from(MyApplication.instance).inflate(R.layout.w_locqry_marker_log, null);
		tv.setText(getShowName());
    	return tv;
	}
	
	private Object createBitmapDescriptor(View v) {
		return BitmapDescriptorFactory.fromView(v);
	}
	
	private Object createBitmapDescriptor(int id) {
		return BitmapDescriptorFactory.fromResource(id);
	}
	
	public String getShowName() {
		return MemberData.getShowName(empName);
	}
	
	@Override
	public Object getBitmapDescriptor() {
		if(bd != null) {
			return bd;
		}
		if(type == 0) {
			bd = createBitmapDescriptor(createMarkerHead());
			return bd;
		} else if(type == 1) {
			TextView tv = createMarkerLog();
			// Replaces the name set by createMarkerLog with the 1-based sequence number.
			tv.setText("" + (index + 1));
			bd = createBitmapDescriptor(tv);
			return bd;
		} else {
			bd = createBitmapDescriptor(R.drawable.icon_gcoding);
			return bd;
		} 
	}
	
	@Override
	public Object getBitmapDescriptorOnClick() {
		if(bdBig != null) {
			return bdBig;
		}
		if(type == 0) {
			TextView tv = createMarkerHead();
			tv.setSelected(true);
			bdBig = createBitmapDescriptor(tv);
			return bdBig;
		} else if(type == 1) {
			// getBitmapDescriptor fills bd as a side effect, so afterwards bdBig and bd are the
			// same object.
			if(bd == null) {
				getBitmapDescriptor();
				bdBig = bd;
			} else {
				bdBig = bd;
			}
			return bdBig;
		} else {
			bdBig = createBitmapDescriptor(R.drawable.icon_gcoding);
			return bdBig;
		} 
	}
	
	/**
	 * Same as getBitmapDescriptor except that type 0 uses createMarkerHeadMove; it shares the bd
	 * cache.
	 */
	public Object getBitmapDescriptorOnMove() {
		if(bd != null) {
			return bd;
		}
		if(type == 0) {
			bd = createBitmapDescriptor(createMarkerHeadMove());
			return bd;
		} else if(type == 1) {
			TextView tv = createMarkerLog();
			tv.setText("" + (index + 1));
			bd = createBitmapDescriptor(tv);
			return bd;
		} else {
			bd = createBitmapDescriptor(R.drawable.icon_gcoding);
			return bd;
		} 
	}
	
	/**
	 * Unknown or null codes leave the type strings empty. For example, locationType "2" with
	 * positionType "9" gives the location_type2 text with an empty position part.
	 */
	public String getLocDesc() {
		String typeStr = "";
		if ("1".equals(locationType)) {
			typeStr = MyApplication.instance.getResources().getString(R.string.location_type1);
		} else if ("2".equals(locationType)) {
			typeStr = MyApplication.instance.getResources().getString(R.string.location_type2);
		}
		
		String positionTypeStr = "";
		if ("1".equals(positionType)) {
			positionTypeStr = MyApplication.instance.getResources().getString(R.string.position_type1);
		} else if("2".equals(positionType)) {
			positionTypeStr = MyApplication.instance.getResources().getString(R.string.position_type2);
		} else if("3".equals(positionType)) {
			positionTypeStr = MyApplication.instance.getResources().getString(R.string.position_type3);
		} else if("4".equals(positionType)) {
			positionTypeStr = MyApplication.instance.getResources().getString(R.string.position_type4);
		} else if("5".equals(positionType)) {
			positionTypeStr = MyApplication.instance.getResources().getString(R.string.position_type5);
		} else if("6".equals(positionType)) {
			positionTypeStr = MyApplication.instance.getResources().getString(R.string.position_type6);
		} else if("7".equals(positionType)) {
			positionTypeStr = MyApplication.instance.getResources().getString(R.string.position_type7);
		} 
		
		// Checked after the lookups, so an empty locationTime returns "" whatever the codes are.
		if (TextUtils.isEmpty(locationTime)) {
			return "";
		} 
		return MyApplication.instance.getResources().getString(R.string.loc_info_desc, locationTime, typeStr, positionTypeStr);
	}
	
	/**
	 * Unlike getLocDesc, this makes no emptiness check; formattedAddress goes straight into the
	 * format arguments.
	 */
	public String getLocSDesc() {
		String positionTypeStr = "";
		if ("1".equals(positionType)) {
			positionTypeStr = MyApplication.instance.getResources().getString(R.string.position_type1);
		} else if("2".equals(positionType)) {
			positionTypeStr = MyApplication.instance.getResources().getString(R.string.position_type2);
		} else if("3".equals(positionType)) {
			positionTypeStr = MyApplication.instance.getResources().getString(R.string.position_type3);
		} else if("4".equals(positionType)) {
			positionTypeStr = MyApplication.instance.getResources().getString(R.string.position_type4);
		} else if("5".equals(positionType)) {
			positionTypeStr = MyApplication.instance.getResources().getString(R.string.position_type5);
		} else if("6".equals(positionType)) {
			positionTypeStr = MyApplication.instance.getResources().getString(R.string.position_type6);
		} else if("7".equals(positionType)) {
			positionTypeStr = MyApplication.instance.getResources().getString(R.string.position_type7);
		} 
		
		return MyApplication.instance.getResources().getString(R.string.loc_info_descs, formattedAddress, positionTypeStr);
	}
}
