/*
 * Gets one device location and reports it to a PositionListener as a JSON string. The constructor
 * logs cell tower data for debugging, then builds a 30-second timeout thread, a location callback
 * and a UIHandler that takes every result. getCurrentPosition starts location updates and the
 * timer, then posts a permission check. The first fix that is GPS or has locType 161 is only
 * stored. The next callback, or the timer if that comes first, sends a MESSAGE_LOCED, and the
 * handler stops updates and replies. Timeout, permission denial or an unsuitable fix give
 * {"status":"0"}. mLocation is shared between the location callback and the timer thread.
 */
package com.ralreno.core.util.js;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.LocationFinishListener;
import unnamed.LocationHelper;
import unnamed.LocationFix;
import unnamed.PermissionCallback;
import unnamed.NearbyPoi;
import unnamed.BaseStringUtils;

/**
 * js获取位置信息的方法
 */
public class GetPosition {
    /**
     * Started by getCurrentPosition; interrupted by the handler once a fix or a denial is handled,
     * which ends its sleep silently.
     */
    public Thread locationOvertimeThread;
    /**
     * volatile because the location callback writes it and the timeout thread reads it from
     * another thread.
     */
    public volatile LocationFix mLocation;
    /**
     * Stays true until a fix is GPS or has locType 161; only then do later callbacks go to the
     * handler.
     */
    public boolean isFirstLoc = true;
    public UIHandler mUIHandler;
    public LocationFinishListener locListener;
    public PositionListener mPositionListener;
    /**
     * msg.what codes handled by UIHandler; any other code falls through the switch and is ignored.
     */
    public static final int MESSAGE_LOCATION_OVERTIME = 4;
    public static final int MESSAGE_LOCED = 6;
    public static final int MESSAGE_CHECK_PERMISSION = 7;
    public static final int MESSAGE_PERMISSION_DENIED = 8;

    public GetPosition(Context context, PositionListener positionListener) {

        // The cell values read here are only logged; nothing else reads them, and any failure is
        // logged and skipped.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            String extraInfo = "";
            if (null == netInfo) {
                extraInfo = "";
            } else {
                extraInfo = netInfo.getExtraInfo();
            }
            // TextUtils.isEmpty covers null extraInfo, and the trim check rejects whitespace-only
            // text, so tower data is read only with a non-blank network extra.
            if (!TextUtils.isEmpty(extraInfo) && extraInfo.trim().length() > 0) {
                Log.logDebug(AppConstants.defaultError, "extraInfo ------- " + extraInfo);
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int baseStationId = 0;
                int baseStationLatitude = 0;
                int baseStationLongitude = 0;
                int networkId = 0;
                int systemId = 0;
                int cid = 0;
                int lac = 0;
                int psc = 0;
                if (telephonyManager.getCellLocation() != null) {
                    // A lowercase extraInfo starting with "ct" picks the CDMA cast, anything else
                    // the GSM cast; a cell location of the other type throws ClassCastException,
                    // which the catch below logs.
                    if (extraInfo.toLowerCase().startsWith("ct")) {
                        CdmaCellLocation loca = (CdmaCellLocation) telephonyManager.getCellLocation();
                        baseStationId = loca.getBaseStationId();
                        baseStationLatitude = loca.getBaseStationLatitude();
                        baseStationLongitude = loca.getBaseStationLongitude();
                        networkId = loca.getNetworkId();
                        systemId = loca.getSystemId();
                        Log.logDebug(AppConstants.defaultError,
                                "baseStationId ------- " + baseStationId + "baseStationLatitude ------- " + baseStationLatitude +
                                        "baseStationLongitude ------ " + baseStationLongitude + "networkId ------- " + networkId +
                                        "systemId ------- " + systemId);
                    } else {
                        GsmCellLocation sCellLoc = (GsmCellLocation) telephonyManager.getCellLocation();
                        cid = sCellLoc.getCid(); // 基站编号
                        lac = sCellLoc.getLac(); // 位置区域码
                        psc = sCellLoc.getPsc(); // 小区分配主扰码
                        Log.logDebug(AppConstants.defaultError, "基站编号 -- cid ------- " + cid + "位置区域码 -- lac ------- " + lac +
                                "小区分配主扰码 -- psc ------- " + psc);
                    }
                }
            }
        } catch (Exception e) {
            Log.logError(AppConstants.defaultError, e.getMessage(), e);
        }
        // After 30000 ms it sends any stored fix, even a first fix that never qualified, as
        // MESSAGE_LOCED, so the handler can still reject it; with no fix at all it sends
        // MESSAGE_LOCATION_OVERTIME.
        locationOvertimeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(30000);
                    if (mLocation != null) {
                        mUIHandler.obtainMessage(MESSAGE_LOCED, mLocation).sendToTarget();
                    } else {
                        mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
                    }
                } catch (InterruptedException e) {
                }
            }
        });

        // Example: callback one brings a GPS fix, which is stored and clears isFirstLoc; callback
        // two goes straight to the handler. If no fix qualifies within 30 s, the timer sends the
        // latest stored one instead.
        locListener = new LocationFinishListener() {
            @Override
            public void locFinish(LocationFix locationData) {
                mLocation = locationData;
                if (isFirstLoc) {
                    try {
                        if (null != locationData && (LocationHelper.isGpsLocation(locationData)
                                || locationData.locType == 161)) {
                            Log.logDebug(AppConstants.defaultError, "第一次获取到的位置 纬度 ------- "
                                    + locationData.latitude + locationData.longitude + locationData.radius + locationData.time);
                            isFirstLoc = false;
                        }
                    } catch (Exception e) {
                        Log.logErrorMessage(AppConstants.defaultError, e.getMessage());
                    }
                } else {
                    // After the first qualifying fix, every callback, a null one included, is
                    // posted; the handler replies status "0" for null.
                    mUIHandler.obtainMessage(MESSAGE_LOCED, locationData).sendToTarget();
                }
            }
        };
        // Handler() binds to the looper of the constructing thread, so GetPosition must be built
        // on a thread with a Looper, usually the main thread.
        mUIHandler = new UIHandler(this);
        mPositionListener = positionListener;

    }

    public interface PositionListener {
        void getCurrentPosition(String result);
    }

    /**
     * Location updates begin before the permission prompt; the grant callback does nothing, and
     * only a denial cuts the request short.
     */
    public void getCurrentPosition() {
        try {
            LocationHelper.getInstance().startLocation(null, 1, locListener);
            // Thread.start may run only once per thread object, so only the first call on a given
            // GetPosition is timed; a repeat call's exception lands in the empty catch.
            locationOvertimeThread.start();
        } catch (Exception e) {
        }
        mUIHandler.sendEmptyMessage(MESSAGE_CHECK_PERMISSION);
    }

    /**
     * Unregisters locListener so no further fixes reach the handler; failures are ignored.
     */
    private void stopLoc() {
        try {
            LocationHelper.getInstance().removeListener(locListener);
        } catch (Exception localException) {
        }
    }

    /**
     * Static with a WeakReference so queued messages do not keep the GetPosition object strongly
     * reachable.
     */
    public static class UIHandler extends Handler {
        public WeakReference<GetPosition> mObj;

        public UIHandler(GetPosition obj) {
            mObj = new WeakReference<>(obj);
        }

        @Override
        public void handleMessage(Message msg) {
            final GetPosition imp = mObj.get();
            switch (msg.what) {
                case MESSAGE_LOCATION_OVERTIME:
                    imp.stopLoc();
                    imp.returnCurrentPosition("{\"status\":\"0\"}");
                    break;
                case MESSAGE_LOCED:
                    // The timer is interrupted before replying so it cannot post a second result
                    // for the same request.
                    imp.locationOvertimeThread.interrupt();
                    imp.stopLoc();
                    try {
                        LocationFix location = (LocationFix) msg.obj;
                        if (location != null) {
                            if (LocationHelper.isGpsLocation(location)
                                    || location.locType == 161) {
                                try {
                                    // The address of each NearbyPoi in location.satellites is
                                    // gathered into locAddrList; a null list yields an empty
                                    // array.
                                    List<NearbyPoi> lists = location.satellites;
                                    JSONArray jsonArray = new JSONArray();
                                    if (null != lists) {
                                        for (NearbyPoi poiInfo : lists) {
                                            jsonArray.put(poiInfo.address);
                                        }
                                    }
                                    JSONObject jsonObj = new JSONObject();
                                    jsonObj.put("status", "1");
                                    jsonObj.put("latitude", location.latitude);
                                    // The longitude key is spelled "lontitude", and JS callers
                                    // read that exact key.
                                    jsonObj.put("lontitude", location.longitude);
                                    jsonObj.put("locAddrStr", location.addrStr);
                                    jsonObj.put("locAddrList", jsonArray);
                                    jsonObj.put("locTime", location.time);
                                    Log.logDebug(AppConstants.defaultError, "receive getRadius():" + location.radius + ", receive getTime():"
                                            + location.time + "receive location:"
                                            + jsonObj.toString());
                                    // If building the JSON throws, the error is logged and no
                                    // reply is sent for this fix.
                                    imp.returnCurrentPosition(jsonObj.toString());
                                } catch (Exception e) {
                                    Log.logError(AppConstants.defaultError, e.getMessage(), e);
                                }
                            } else {
                                imp.returnCurrentPosition("{\"status\":\"0\"}");
                            }
                        } else {
                            imp.returnCurrentPosition("{\"status\":\"0\"}");
                        }
                    } catch (Exception e) {

                    }
                    break;
                case MESSAGE_CHECK_PERMISSION:
                    // Grant needs no action because location is already running; denial posts
                    // MESSAGE_PERMISSION_DENIED through the same handler.
                    BaseStringUtils.requestPermissions(new PermissionCallback() {
                        @Override
                        public void onPermissionGranted(String[] grantedPermissions) {

                        }

                        @Override
                        public void onDenied(String[] deniedPermissions) {
                            mObj.get().mUIHandler.sendEmptyMessage(MESSAGE_PERMISSION_DENIED);
                        }
                    }, Manifest.permission.ACCESS_FINE_LOCATION);
                    break;
                // Denial stops updates, replies status "0", and interrupts the timer so it does
                // not send a second reply.
                case MESSAGE_PERMISSION_DENIED:
                    imp.stopLoc();
                    imp.returnCurrentPosition("{\"status\":\"0\"}");
                    try {
                        imp.locationOvertimeThread.interrupt();
                    } catch (Throwable th) {
                        Log.logThrowable(th);
                    }
                    break;
            }
        }
    }

    /**
     * With a null listener the result is dropped without notice.
     */
    private void returnCurrentPosition(String result) {
        if (null != mPositionListener) {
            mPositionListener.getCurrentPosition(result);
        }
    }
}
