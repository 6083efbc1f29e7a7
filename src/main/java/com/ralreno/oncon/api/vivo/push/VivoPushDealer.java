/*
 * Wraps the vivo PushClient as a lazily created singleton. isEnabled records the context that
 * getToken, register and unregister later use, so it must run first. It returns true only on a
 * vivo device that has a configured VIVO_APPID and push support. Registration results go to the
 * listener set through setThirdPushCoreListener.
 */
package com.ralreno.oncon.api.vivo.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ralreno.oncon.api.core.im.core.IMConfig;
import com.ralreno.oncon.api.core.im.core.ThirdIMCore;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VivoPushDealer {

    public static VivoPushDealer instance;
    public Context context;
    public ThirdIMCore.ThirdPushCoreListener thirdPushCoreListener = null;

    public final static Object obj = new Object();

    /**
     * The null check is repeated inside the lock on obj, so threads that were waiting there do not
     * create a second instance.
     */
    public static VivoPushDealer getInstance(){
        if (instance == null) {
            synchronized (obj) {
                if (instance == null) {
                    instance = new VivoPushDealer();
                }
            }
        }
        return instance;
    }

    public String getToken(){
        PushClient client = PushClient.getInstance(context);
        return client.getRegId();
    }

    public boolean isEnabled(Context context){
        this.context = context;
        boolean ret = false;
        // Any Throwable thrown while checking, including errors raised inside the SDK, is caught
        // and gives false.
        try {
            if(Build.MANUFACTURER.equalsIgnoreCase("vivo") &&
                    !TextUtils.isEmpty(IMConfig.getInstance().VIVO_APPID) &&
                    PushClient.getInstance(context).isSupport()){
                ret = true;
            }
        } catch (Throwable e) {
            ret = false;
        }
        return ret;
    }

    public void register(){
        PushClient pushClient = PushClient.getInstance(context);
        pushClient.initialize();
        PushClient.getInstance(context.getApplicationContext()).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                if(thirdPushCoreListener!=null){
                    // State 0 counts as success. The state number itself is passed as the string
                    // argument, and the last argument is always empty.
                    thirdPushCoreListener.onRegistered(state==0, Integer.toString(state), "");
                }
            }
        });
    }

    public void setThirdPushCoreListener(ThirdIMCore.ThirdPushCoreListener thirdPushCoreListener) {
        this.thirdPushCoreListener = thirdPushCoreListener;
    }

    public void unregister() {
        PushClient pushClient = PushClient.getInstance(context);
        pushClient.turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {

            }
        });
    }
}
