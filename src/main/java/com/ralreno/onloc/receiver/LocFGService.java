package com.ralreno.onloc.receiver;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

/**
 * 前台定位服务: the foreground service of the location reporting app (web app WEBAPPID). While it
 * runs, instance is set and its notification shows the text the web app sends (startNotification).
 */
public class LocFGService extends Service {

    public static final String WEBAPPID = "WEBAPP_ID_PLACEHOLDER";
    public static final int NOTIFICATION_ID = 31961;

    public static LocFGService instance;
    /** Set by requestLocation: the next fix is wanted at once. */
    public static boolean locateNow;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        startNotification(getString(R.string.app_name));
        // the location plan: OnLocReceiver's LOC_ACTION_ALARM starts ScheduledLocService from now on
        unnamed.AppHelper.scheduleLocAlarm();
    }

    @Override
    public void onDestroy() {
        instance = null;
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void startNotification(String info) {
        Notification notification = new NotificationCompat.Builder(this, "31961")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(info)
                .build();
        startForeground(NOTIFICATION_ID, notification);
    }

    /** Asks for a location fix; starts the service when it does not run. */
    public static void requestLocation(boolean immediate) {
        locateNow = immediate;
        if (instance == null) {
            MyApplication.instance.startService(new Intent(MyApplication.instance, LocFGService.class));
        }
        if (immediate) {
            MyApplication.instance.startService(new Intent(MyApplication.instance, ScheduledLocService.class));
        }
    }
}
