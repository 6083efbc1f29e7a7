/*
 * Shows a location on the map. If the intent supplies longitude, latitude and address, it drops a
 * marker with an address popup there once the map is ready. Otherwise it asks for the device
 * location through LocationResultListener. A "COLL" extra turns on collection mode: a progress
 * dialog stays up until a fix posts message 301 to LocationHandler. In that mode the coll_loc
 * button opens MyCollectionsActivity, stores lastLocation as a location message through
 * MyCollHelper, and finishes. lastLocation is written only by the listener.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MyCollHelper;
import com.ralreno.oncon.map.CustomMapView;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintStream;
import java.util.List;
import java.util.UUID;

import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.LocationFinishListener;
import unnamed.LocationHelper;
import unnamed.LocationFix;
import unnamed.NormalProgressDialog;
import unnamed.NearbyPoi;

public class LocationQueryActivity extends BaseActivity implements View.OnClickListener, CustomMapView.OnMapReadyListener {

    /**
     * Created with the activity on the main thread, so message 301 is handled there and may touch
     * the dialog.
     */
    public LocationHandler handler = new LocationHandler();
    /**
     * True until the first fix; only that fix builds the popup and attaches the location click
     * listener.
     */
    public boolean firstFix = true;
	public String longitude = "";

	public String latitude = "";

	public String address = "";

	public static View popupView; // 标注悬浮窗

	public CustomMapView mapView;

	public LocationResultListener locationListener;

	/**
	 * Set when the intent has a "COLL" key, whatever its value.
	 */
	public boolean collMode = false;

	public MyCollHelper collHelper;

	public SIXmppMessage message;

	/**
	 * Static, so onDestroy nulls it.
	 */
	public static Button collButton;

    /**
     * Most recent fix from the listener; null until one arrives.
     */
    public LocationFix lastLocation;

    public NormalProgressDialog loadingDialog;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppHelper.initMapSdk(getApplicationContext());
		setContentView(R.layout.location_query);
		locationListener = new LocationResultListener();

		collButton = (Button) findViewById(R.id.coll_loc);

		// Each extra is read only if present. A missing extra keeps "", which onMapReady treats as
		// no given location.
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			if (bundle.containsKey("LONGITUDE")) {
				longitude = bundle.getString("LONGITUDE");
			}

			if (bundle.containsKey("LATITUDE")) {
				latitude = bundle.getString("LATITUDE");
			}

			if (bundle.containsKey("ADDRESS")) {
				address = bundle.getString("ADDRESS");
			}
			if (bundle.containsKey("COLL")) {
				collMode = true;
				message = new SIXmppMessage();
				collHelper = new MyCollHelper(AccountData.getInstance().getUsername());
				// Shown right away in collection mode; LocationHandler dismisses it after a fix.
				loadingDialog = new NormalProgressDialog(this, R.style.NormalProgressDialog);
				loadingDialog.messageView.setText(getString(R.string.locing));
				loadingDialog.show();
			}
		}

		mapView = (CustomMapView) findViewById(R.id.lq_mv);
		mapView.setOnMapReadyListener(this);

		if (collMode) {
			collButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocationHelper.getInstance().removeListener(locationListener);
		// Any Throwable is ignored. Nulling mapView makes a late locFinish skip its work through
		// its null check.
		try {
			mapView.disableMyLocation();
			mapView.destroyMap();
			mapView = null;
		} catch (Throwable ex) {
		}
		popupView = null;
		collButton = null;
	}

	@Override
	public void onPause() {
		mapView.pauseMap();
		super.onPause();
		// The analytics pause here pairs with the onResume call below.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		mapView.resumeMap();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onMapReady() {
		PrintStream out = System.out;
		String debugText = "---------------------lon:" + longitude + ";lat:" + latitude + ";add:" + address;
		// All three values are required. Coordinates without an address, for example, fall back to
		// locating the device. The coordinate strings must parse as doubles.
		if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(address)) {
			LocationFix location = new LocationFix();
			location.longitude = Double.parseDouble(longitude);
			location.latitude = Double.parseDouble(latitude);
			location.addrStr = address;
			popupView = getLayoutInflater().inflate(R.layout.locpopup, null);
	        TextView txtloc = (TextView) popupView.findViewById(R.id.detailloc);
	        txtloc.setText(address);
			mapView.addMarker(location, R.drawable.ic_loc1, popupView);
		} else {
			mapView.locate(locationListener);
		}
	}

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_title_TV_left:
				finish();
				break;
			case R.id.coll_loc:
				// Opens the collections screen first, then saves or reports failure and finishes
				// this activity.
				Intent intent = new Intent(this,
						MyCollectionsActivity.class);
				startActivity(intent);

				// A zero longitude or latitude counts as having no position, so nothing is saved.
				if (lastLocation.longitude != 0 && lastLocation.latitude != 0) {
					Toast.makeText(LocationQueryActivity.this,
							getResources().getString(R.string.coll_success), Toast.LENGTH_LONG).show();
					// Each save gets a fresh random id, the account's bound phone number as
					// sender, and the current time.
					message.id = UUID.randomUUID().toString();
					message.from = AccountData.getInstance().getBindphonenumber();
					message.contentType = SIXmppMessage.ContentType.TYPE_LOC;
					message.time = System.currentTimeMillis();
                    // Encodes the fix as a "|||"-separated key=value string carrying bLongitude,
                    // bLatitude and the address, with a null address stored as empty.
                    message.textContent = "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=2|||coor=bd09ll|||long="
                            + lastLocation.bLongitude
                            + "|||lat=" + lastLocation.bLatitude
                            + "|||loc=" + (lastLocation.addrStr == null ? "" : lastLocation.addrStr);
					collHelper.insertMessage("", false, message);
				} else {
					Toast.makeText(LocationQueryActivity.this,
							getResources().getString(R.string.coll_fail), Toast.LENGTH_LONG).show();
				}
				finish();
				break;
		}
	}

	public class LocationResultListener implements LocationFinishListener {

        @Override
        public void locFinish(LocationFix location) {
            if (null != location) {
	        	if (null != mapView) {
                    // Updated on every fix, so the collect button saves the most recent position.
                    lastLocation = location;
	        		mapView.setMyLocation(location);
	        		if (firstFix) {
	        			firstFix = false;
                        popupView = getLayoutInflater().inflate(R.layout.locpopup, null);
                        TextView txtloc = (TextView) popupView.findViewById(R.id.detailloc);
                        txtloc.setText(location.addrStr);
                        mapView.setLocationClickListener(popupView, location);
	        		}
	        		
	        		// The diagnostic dump goes to the log only.
	        		StringBuffer sb = new StringBuffer(256);
	                sb.append("time : ");
	                sb.append(location.time);
	                sb.append("\nerror code : ");
	                sb.append(location.locType);
	                sb.append("\nlatitude : ");
	                sb.append(location.latitude);
	                sb.append("\nlontitude : ");
	                sb.append(location.longitude);
	                sb.append("\nradius : ");
	                sb.append(location.radius);
	                if (LocationHelper.isGpsLocation(location)) {// GPS定位结果
	                    sb.append("\nspeed : ");
	                    sb.append(location.speed);
	                    sb.append("\nsatellite : ");
	                    sb.append(location.satelliteNumber);
	                    sb.append("\nheight : ");
	                    sb.append(location.altitude);
	                    sb.append("\ndirection : ");
	                    sb.append(location.direction);
	                    sb.append("\naddr : ");

	                    sb.append(location.addrStr);
	                    sb.append("\ndescribe : ");
	                    sb.append("gps定位成功");
	                } else if (location.locType == 161) {// 网络定位结果
	                    // 运营商信息
	                    sb.append("\naddr : ");
	                    sb.append(location.addrStr);
	                    sb.append("\noperationers : ");
	                    sb.append(location.locationFlag);
	                    sb.append("\ndescribe : ");
	                    sb.append("网络定位成功");
	                } else if (location.locType == 66) {// 离线定位结果
	                    sb.append("\ndescribe : ");
	                    sb.append("离线定位成功，离线定位结果也是有效的");
	                } else if (location.locType == 167) {
	                    sb.append("\ndescribe : ");
	                    sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
	                } else if (location.locType == 63) {
	                    sb.append("\ndescribe : ");
	                    sb.append("网络不同导致定位失败，请检查网络是否通畅");
	                } else if (location.locType == 62) {
	                    sb.append("\ndescribe : ");
	                    sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
	                }
	                sb.append("\nlocationdescribe : ");
	                sb.append(location.locationDescribe);// 位置语义化信息
	                List<NearbyPoi> list = location.satellites;
	                if (list != null) {
	                    sb.append("\npoilist size = : ");
	                    sb.append(list.size());
	                    for (NearbyPoi p : list) {
	                        sb.append("\npoi= : ");
	                        sb.append(p.poiId + " " + p.name + " " + p.address);
	                    }
	                }
	                Log.info(AppConstants.defaultError, sb.toString());

                    // In collection mode every fix posts 301. The handler dismisses the dialog
                    // only while it is showing, so posts after the first do nothing.
                    if (LocationQueryActivity.this.collMode) {
                        handler.sendEmptyMessage(301);
                    }
	        	}
            }
        }

    }

    public class LocationHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 301:
                    if(loadingDialog !=null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    break;
            }
            // Every message, 301 or not, is passed on to the base Handler.
            super.handleMessage(msg);
        }
    }
}
