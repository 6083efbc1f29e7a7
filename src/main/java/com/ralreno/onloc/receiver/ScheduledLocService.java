package com.ralreno.onloc.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.busi.BusiDealService;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.LocationInfo;
import com.ralreno.onloc.preferences.PreferencesMan;

import java.util.Date;

import unnamed.AppConstants;
import unnamed.LocationFinishListener;
import unnamed.LocationHelper;
import unnamed.LocationFix;

/**
 * 定时定位服务: started by OnLocReceiver's location alarms when it does not already run (isInit).
 * When the location rule says a report is due (LocationRule.isReportDue), or a fix was asked for
 * at once (LocFGService.locateNow), it takes one fix and hands it to BusiDealService for upload
 * unless it drifted; then it stops. A fix that does not come within FIX_TIMEOUT is given up.
 */
public class ScheduledLocService extends Service {

    public static final long FIX_TIMEOUT = 60 * 1000L;

    public static boolean init;

    public Handler handler;

    public static boolean isInit() {
        return init;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init = true;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocationRule rule = MyApplication.instance.prefHelper.getLocationRule();
        String lastLocTime = PreferencesMan.getInstance(this).getLastLocationInfo()[2];
        boolean now = LocFGService.locateNow;
        if (!now && (rule == null || !rule.isReportDue(new Date(), lastLocTime))) {
            stopSelf();
            return START_NOT_STICKY;
        }
        LocFGService.locateNow = false;
        // GPS (WGS-84) fixes, as the attendance, visit and collection screens send and as
        // NetInterface reads the server's positions back
        LocationHelper.getInstance().startLocation("wgs84", 1, fixListener);
        handler.postDelayed(timeout, FIX_TIMEOUT);
        return START_NOT_STICKY;
    }

    public final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            Log.d(AppConstants.LOG_TAG, "定时定位超时");
            LocationHelper.getInstance().removeListener(fixListener);
            stopSelf();
        }
    };

    public final LocationFinishListener fixListener = new LocationFinishListener() {
        @Override
        public void locFinish(LocationFix info) {
            handler.removeCallbacks(timeout);
            LocationInfo location = new LocationInfo();
            location.setLongitude(StringUtil.parseStringFromDouble(info.longitude));
            location.setLatitude(StringUtil.parseStringFromDouble(info.latitude));
            location.setType(LocationHelper.isGpsLocation(info) ? LocationInfo.TYPE_GPS : LocationInfo.TYPE_NETWORK);
            location.setSubmitTime(info.time);
            location.setLocationStatus("1");
            location.setLocationStatusErrorDesc("");
            BusiDealService busiDealService = new BusiDealService(MyApplication.instance);
            if (busiDealService.checkLocationDrift(location.getLongitude(), location.getLatitude(), location.getSubmitTime())) {
                Log.d(AppConstants.LOG_TAG, "定位漂移，不上报");
            } else {
                busiDealService.dealSingleLocInfo(location);
            }
            stopSelf();
        }
    };

    @Override
    public void onDestroy() {
        handler.removeCallbacks(timeout);
        LocationHelper.getInstance().removeListener(fixListener);
        init = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
