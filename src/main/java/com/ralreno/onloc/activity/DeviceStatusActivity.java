/*
 * Shows a read-only status screen for the device: its IMEI (or an OpenUDID fallback), whether
 * mobile data is connected, whether the GPS and network location providers are enabled, and
 * whether location tracking has been started, each in an on or off colour. initViews fills every
 * value once, using views from the layout set in initContentView, so it needs that layout to be in
 * place first. setListeners sends each tappable row to a system settings screen. getIMEI reports a
 * missing IMEI through mHandler, which shows a toast later on the handler's thread.
 * getMobileStatus is a separate static helper that packs similar checks into a five-character
 * digit code.
 */
package com.ralreno.onloc.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lwkandroid.rtpermission.utils.RTUtils;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.OnLocUtils;
import com.ralreno.onloc.common.util.StringUtil;

import unnamed.PushHelper;
import unnamed.BaseStringUtils;

/**
 * 设备的当前状态
 */
public class DeviceStatusActivity extends BaseActivity{
	
	public TextView imeiTv;
	public TextView netStatusTv;
	public TextView gpsStatusTv;
	public TextView wifiStatusTv;
	public TextView locmodeStatusTv;
	
	/**
	 * Tappable rows wired up in setListeners; they must already have been assigned by initViews,
	 * or the setOnClickListener calls meet null fields.
	 */
	public RelativeLayout netStatusRl;
	public RelativeLayout gpsStatusRl;
	public RelativeLayout wifiStatusRl;

	
	@Override
	public void initContentView() {
		setContentView(R.layout.w_device_status);
	}

	

	@Override
	public void initViews() {
		imeiTv=(TextView) findViewById(R.id.lm_device_num_value);
		netStatusTv=(TextView) findViewById(R.id.lm_net_value_tv);
		gpsStatusTv=(TextView) findViewById(R.id.lm_gps_value_tv);
		wifiStatusTv=(TextView) findViewById(R.id.lm_wifi_value_tv);
		locmodeStatusTv=(TextView) findViewById(R.id.lm_locmode_value);
		
		netStatusRl=(RelativeLayout) findViewById(R.id.lm_net_status_rl);
		gpsStatusRl=(RelativeLayout) findViewById(R.id.lm_gps_status_rl);
		wifiStatusRl=(RelativeLayout) findViewById(R.id.lm_wifi_status_rl);
		
		
		//初始化值
		MyApplication application=(MyApplication) getApplication();
		//imei
		imeiTv.setText(getIMEI(application));
		
		//mobile data connect status
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// devices without a mobile radio report no mobile network info
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// getState().toString() gives the enum constant name, so only the CONNECTED state counts
		// as connected. CONNECTING, DISCONNECTED and a device with no mobile radio (empty string)
		// all show as not connected.
		String mobileStatus = mobileInfo == null ? "" : mobileInfo.getState().toString();
		
		String ma="";
		if("CONNECTED".equals(mobileStatus)){//已连接
			ma=getString(R.string.connected);
			netStatusTv.setTextColor(getResources().getColor(R.color.w_device_on_color));
		}else{
			ma=getString(R.string.not_connect);
			netStatusTv.setTextColor(getResources().getColor(R.color.w_device_off_color));
		}
		
		netStatusTv.setText(ma);
		
		String na="";
		// application.locationManager comes from MyApplication, while getMobileStatus fetches its
		// own LocationManager from the context it is given.
		if(application.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			na=getString(R.string.module_opened);
			gpsStatusTv.setTextColor(getResources().getColor(R.color.w_device_on_color));
		}else{
			na=getString(R.string.module_closed);
			gpsStatusTv.setTextColor(getResources().getColor(R.color.w_device_off_color));
		}
		
		gpsStatusTv.setText(na);
		
		String ca=""; 
		// The row and field carry Wi-Fi names, but the check here is on the network location
		// provider. The row's click handler opens the location source settings, the same screen as
		// the GPS row.
		if(application.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
			ca=getString(R.string.module_opened); 
			wifiStatusTv.setTextColor(getResources().getColor(R.color.w_device_on_color));
		}else{
			ca=getString(R.string.module_closed);
			wifiStatusTv.setTextColor(getResources().getColor(R.color.w_device_off_color));
		}
		
		wifiStatusTv.setText(ca);
		
		//观测了 定位模式；
		String charOpenClose="";
		// If isLocStarted throws, the text falls back to not started but the colour stays as the
		// layout set it, because no setTextColor runs on that path.
		try {
			if (OnLocUtils.isLocStarted()) {
				// start
				charOpenClose = getString(R.string.started);
				locmodeStatusTv.setTextColor(getResources().getColor(
						R.color.w_device_on_color));
			} else {
				// not start
				charOpenClose = getString(R.string.not_start);
				locmodeStatusTv.setTextColor(getResources().getColor(
						R.color.w_device_off_color));
			}
		} catch (Exception e) {
			charOpenClose = getString(R.string.not_start);
		}
		locmodeStatusTv.setText(charOpenClose);
	}	

	
	@Override
	public void initAbility() {
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// context is set before super.onCreate, so it already refers to this activity while the
		// base class's onCreate runs.
		this.context = this;
		super.onCreate(savedInstanceState);
	}
		

	
	  @Override
	public void setKeyCodeBackAnim() {
		  // Stores the animation resources for the back key in the base class fields, with the out
		  // animation sliding this screen away through the bottom.
		  keyCodeBackInAnim = R.anim.w_hold;
		  keyCodeBackOutAnim = R.anim.w_activity_bottom_out;
	}

	
	@Override
	public void onRefresh() {
		
	}


	@Override
	public void setListeners() {
		netStatusRl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// overridePendingTransition has to follow startActivity directly to replace the
				// default transition for that launch with the bottom-in animation.
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				startActivity(intent);
				overridePendingTransition(R.anim.w_activity_bottom_in, R.anim.w_hold);
			}
		});
		
		gpsStatusRl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// 跳转到GPS模式界面
				Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
				overridePendingTransition(R.anim.w_activity_bottom_in, R.anim.w_hold);
			}
		});	
		
		wifiStatusRl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
				overridePendingTransition(R.anim.w_activity_bottom_in, R.anim.w_hold);
			}
		});
	}

	
	@Override
	public void setValues() {
	}	
	
	
	
	//---------------------------------------------tools below-----------------------------------------
    /**
     * Message IMEI could not be found
     */
    public final int MESSAGE_NOIMEI = 0;
    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * activity, normally the main thread, so the toast is shown there.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_NOIMEI:
                    // Both the toast's context and its text come from MyApplication.instance, and
                    // the toast is centred on screen.
                    PushHelper.makeGravityToast(
                            MyApplication.instance
                            .getApplicationContext(),
                            MyApplication.instance
                            .getApplicationContext()
                            .getString(R.string.no_imei),
                            Gravity.CENTER, 0, 0, 0).show();
                    break;
                default:
                    break;
            }
        }
    };
	
	
    /**
     * 获取IMEI
     * 
     * @param activity
     *            context
     * @return IMEI，取不到有效值时为 OpenUDID
     */
    private String getIMEI(Context activity) {
        // An IMEI is rejected when StringUtil.isNull flags it, when it contains eight zeros in a
        // row, or when it contains "unknown" in any letter case. For example, "000000000000000"
        // fails the zero test. A rejected value posts the no-IMEI toast and is replaced by
        // getOpenUdid's result.
        String imei = BaseStringUtils.getDeviceId2(activity);
        if (StringUtil.isNull(imei) || imei.indexOf("00000000") != -1
                || imei.toLowerCase().indexOf("unknown") != -1) {
            mHandler.sendEmptyMessage(MESSAGE_NOIMEI);
            imei = BaseStringUtils.getOpenUdid();
        }
        return imei;
    }
    
    	
	
    /**
     * Builds a five-character string of '0'/'1' digits in this order: GPS provider (0 = enabled),
     * Wi-Fi connected (0 = yes), mobile data connected (0 = yes), location permission, and a fixed
     * trailing 0. For example, GPS on, Wi-Fi off and mobile connected, on Android 6 or later with
     * fine location granted, gives "01010".
     */
    public static String getMobileStatus(Context context) {
	    String mobileStatus = "";
        
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsEnabled) {
            mobileStatus += "0";
        } else {
            mobileStatus += "1";
        }
         
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connectedWifi =
            cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo, as on a device without that radio, counts the same as not connected,
        // both here and for mobile below.
        if (connectedWifi != null && connectedWifi.isConnected()) {
            mobileStatus += "0";
        } else {
            mobileStatus += "1";
        }
        
        NetworkInfo connectedNetwork =
            cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (connectedNetwork != null && connectedNetwork.isConnected()) {
            mobileStatus += "0";
        } else {
            mobileStatus += "1";
        }  
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// On API 23 and above, the digit is 0 only when neither fine nor coarse location
				// is granted, and 1 if either one is. Below API 23 runtime permissions do not
				// exist, and the digit is always 1.
				if (!RTUtils.hasPermission(context,
						Manifest.permission.ACCESS_FINE_LOCATION)
						&& !RTUtils.hasPermission(context,
								Manifest.permission.ACCESS_COARSE_LOCATION)) {
					mobileStatus += "0";
				}else {
					mobileStatus += "1";
				}
        }else {
			mobileStatus += "1";
		}
        
        mobileStatus += "0";
        return mobileStatus;
	}
}
