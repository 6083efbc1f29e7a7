/*
 * Reports device state to Weex JavaScript and opens device screens on request. getLocSetting and
 * openSysSetting answer through callbacks with status "1" or "0". The network and Wi-Fi getters
 * return their JSON directly to the caller. openScan registers a listener with OpenScan and
 * replies only when a scan result arrives. Exceptions are caught in every method and turned into a
 * fail object, an empty array or an empty object rather than reaching JS.
 */
package com.ralreno.oncon.weex.module;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.lwkandroid.rtpermission.utils.RTUtils;
import com.ralreno.core.util.js.GetNetWorkInfo;
import com.ralreno.core.util.js.GetNetWorkType;
import com.ralreno.core.util.js.OpenScan;
import com.ralreno.oncon.weex.WeexUtil;
import com.ralreno.onloc.OnLocUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import unnamed.BaseJsonArray;
import unnamed.JsonArray;
import unnamed.JsonObject;
import unnamed.NetworkHelper;
import unnamed.PropertyException;
import unnamed.BaseStringUtils;

/**
 * 本地设备
 */
public class YXDevice extends WXModule {

	private JsonObject genFailRes() {
		JsonObject o = new JsonObject();
		try {
			o.map.put("status", "0");
		} catch (PropertyException e) {
			e.printStackTrace();
		}
		return o;
	}
	
	private JsonObject genSuccessRes() {
		JsonObject o = new JsonObject();
		try {
			o.map.put("status", "1");
		} catch (PropertyException e) {
			e.printStackTrace();
		}
		return o;
	}

	//获取定位功能设置    getLocSetting  

	@JSMethod(uiThread = false)
	public void getLocSetting(JSCallback jsCallback) {
		// Three separate flags are reported. The first is fine or coarse location permission being
		// granted. The second is the GPS or network provider being enabled. The third is
		// OnLocUtils saying its service has started. JS can therefore see which condition is
		// missing.
		try {
            //检查定位权限

            boolean mIsLocationPermissionOn = RTUtils.hasPermission(mWXSDKInstance.context,Manifest.permission.ACCESS_FINE_LOCATION)
                    || RTUtils.hasPermission(mWXSDKInstance.context,Manifest.permission.ACCESS_COARSE_LOCATION);

            //检查是否开启设备定位功能
            LocationManager mLocationManager = (LocationManager) mWXSDKInstance.context.getSystemService(Context.LOCATION_SERVICE);
            // Either provider counts, so GPS off but network location on still reports the switch
            // as on.
            boolean mIsLocationSwitchOn = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            //检查应用定位服务是否在运行
            boolean mIsYXLocServiceRun = OnLocUtils.isLocStarted();

			JsonObject fatherJsonObj = new JsonObject();
			fatherJsonObj.map.put("status", "1");
			fatherJsonObj.map.put("isYXLocServiceRun", mIsYXLocServiceRun);
			fatherJsonObj.map.put("isLocSwitchOn", mIsLocationSwitchOn);
			fatherJsonObj.map.put("isLocPermissionOn", mIsLocationPermissionOn);

			WeexUtil.log(fatherJsonObj.toJSONString(),"getLocSetting:res");

			jsCallback.invoke(fatherJsonObj);
		} catch (Exception e) {
			e.printStackTrace();

			jsCallback.invoke(genFailRes());

		}
	}


	
	//获取网络信息    getNetworkInfo 
	@JSMethod(uiThread = false)
	public JsonArray getNetworkInfo() {
		try {
			// Parses the info string and reads the array stored under an empty key. Any failure
			// returns an empty array, not a status object.
			return BaseJsonArray.parse(new GetNetWorkInfo().getNetWorkInfo()).getJsonArray("");
		} catch (Exception e) {
			return new JsonArray();
		}
	}
	//获取当前网络状态    getNetworkType 
	
	@JSMethod(uiThread = false)
	public JsonObject getNetworkType() {
		try {
			return BaseJsonArray.parse(new GetNetWorkType().getNetWorkType());
		} catch (Exception e) {
			return genFailRes();
		}
	}
	
	//获取Wi-Fi标识状态    getWifiStatus 
	
	@JSMethod(uiThread = false)
	public JsonObject getWifiStatus() {
		try {
			JsonObject json = new JsonObject();
    		if(NetworkHelper.isWifiEnabled2()){

    			json.map.put("wifi_status","on");
    		}else{

    			json.map.put("wifi_status","off");
    		}
    		// status is stored as the number 1 here, while other replies in this module use the
    		// string "1".
    		json.map.put("status",1);
    		return json;
		} catch (Exception e) {
			return genFailRes();
		}
	}
	
	
	//openScan    打开扫码 
	@JSMethod(uiThread = false)
	public void openScan(final JSCallback jsCallback) {
		try {
			// The listener is passed before openScanWeex starts the scanner. On a result it
			// replies to JS and then calls OpenScan.clear(). An exception while starting replies
			// with an empty object.
			OpenScan.getInstance(mWXSDKInstance.context, new OpenScan.OpenScanListener() {
				@Override
				public void openScan(String s) {
					WeexUtil.log(s,"openScan:res");

					jsCallback.invoke(BaseJsonArray.parse(s));
					OpenScan.clear();
				}
			}).openScanWeex(false);
		} catch (Exception e) {
			e.printStackTrace();
			jsCallback.invoke(new JsonObject());
		}
	}
	
	
	//打开系统设置    openSysSetting 
	
	@JSMethod(uiThread = false)
	public void openSysSetting(String req , JSCallback jsCallback) {
		try {
			JsonObject _req = BaseJsonArray.parse(req);
			String fncode = "";
			if (_req.map.containsKey("fncode")){
				fncode = _req.getString("fncode");
			}

			JsonObject jsonObject = genSuccessRes();
			// fncode "1" opens Wi-Fi settings, "2" mobile data settings and "3" location source
			// settings. Any other value, including a missing fncode, opens nothing and answers
			// status "0".
			if("1".equals(fncode)){
				BaseStringUtils.openWifiSettings(mWXSDKInstance.context);
			}
			else if("2".equals(fncode)){
				BaseStringUtils.openMobileDataSettings(mWXSDKInstance.context);
			}
			else if("3".equals(fncode)){
				Intent locIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the Weex context is not
				// an Activity.
				locIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mWXSDKInstance.context.startActivity(locIntent);
			} else {
				jsonObject = genFailRes();
			}
			WeexUtil.log(jsonObject.toJSONString(),"openSysSetting:res");

			jsCallback.invoke(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();

			jsCallback.invoke(genFailRes());
		}
	}
	
}
