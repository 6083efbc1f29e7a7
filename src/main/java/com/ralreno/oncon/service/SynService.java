package com.ralreno.oncon.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 消息同步服务: AppUtil.startSynService starts it (extra "isNeedAlert"), logout stops it. It
 * holds no work of its own here; the messages come through the IM session.
 */
public class SynService extends Service {

    public boolean isNeedAlert;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isNeedAlert = intent != null && intent.getBooleanExtra("isNeedAlert", false);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
