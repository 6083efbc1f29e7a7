package com.ralreno.oncon.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 上传通讯录服务: only stopped by its callers (logout, IM connection error); the phone contact
 * upload itself runs through AppHelper.syncContacts.
 */
public class SyncPersonalContactService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
