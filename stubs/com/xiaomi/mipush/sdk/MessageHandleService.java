// Stand-in for the MiPush message handling service: nothing to handle without a push server.
package com.xiaomi.mipush.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MessageHandleService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
