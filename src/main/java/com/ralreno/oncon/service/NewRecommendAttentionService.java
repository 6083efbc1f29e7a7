package com.ralreno.oncon.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralreno.oncon.controller.AutoAttentionAsyncTask;

/**
 * 推荐关注: started after login, it checks the phone contacts against the registered users
 * (AutoAttentionAsyncTask) and ends.
 */
public class NewRecommendAttentionService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new AutoAttentionAsyncTask().execute();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
