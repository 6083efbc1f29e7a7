package com.ralreno.onloc.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 定时定位服务: started by OnLocReceiver's location alarms when it does not already run (isInit).
 */
public class ScheduledLocService extends Service {

    public static boolean init;

    public static boolean isInit() {
        return init;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init = true;
    }

    @Override
    public void onDestroy() {
        init = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
