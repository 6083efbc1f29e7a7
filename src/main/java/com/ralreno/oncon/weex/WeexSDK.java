/*
 * Process-wide entry point for Weex pages: a lazily created singleton that opens Weex screens by
 * intent and creates the fragment class for the running package. getInstance loads its
 * implementation by class name under a lock. init must supply the Application before either
 * openWeexActivity overload is called, because both use it to set the package and start the
 * intent.
 */
package com.ralreno.oncon.weex;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import unnamed.AppConstants;

public class WeexSDK {
    public Application application;
    public static final Object obj = new Object();
    public static WeexSDK instance;
    static public boolean debugMode = true;

    /**
     * Uses double-checked locking on obj, so the instance is created once by reflection from a
     * class name. If loading or construction fails, the exception is dropped and null is returned;
     * callers can check isInit or the return value.
     */
    public static WeexSDK getInstance() {
        if (instance == null) {
            synchronized (obj) {
                if (instance == null) {
                    try {
                        String imBox = "com.ralreno.oncon.weex.WeexUtil";
                        Class<?> clz = Class.forName(imBox);
                        WeexSDK sdkbox = (WeexSDK) clz.newInstance();
                        instance = sdkbox;
                    } catch (Exception e) {
                    }
                }
            }
        }
        return instance;
    }

    public static boolean isInit() {
        if (instance == null) {
            return false;
        }
        return true;
    }

    public void init(Application app) {
        this.application = app;
    }

    public void openWeexActivity(String url) {
        try {
            Intent intent = new Intent("com.taobao.android.intent.action.WEEX");
            // A URL with a case-insensitive file prefix goes into a url extra under the WEEXFILE
            // action. Any other URL becomes the intent data under the WEEX action. NEW_TASK is
            // required because the intent starts from an Application context, and setPackage
            // limits it to this app.
            if (url.toLowerCase().startsWith("file")) {
                intent.setAction("com.taobao.android.intent.action.WEEXFILE");
                intent.putExtra("url", url);
            } else {
                intent.setData(Uri.parse(url));
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(application.getPackageName());
            application.startActivity(intent);
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }

    }

    public void openWeexActivity(String url, String appid) {
        try {
            Intent intent = new Intent("com.taobao.android.intent.action.WEEXFRAGMENT");
            // This overload always uses the WEEXFRAGMENT action and passes appid and url under the
            // same extra keys that WeexFragmentActivity reads.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(application.getPackageName());
            intent.putExtra("appid", appid);
            intent.putExtra("url", url);
            application.startActivity(intent);
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }

    }

    /**
     * 创建模块间的Fragment
     */
    public WeexBaseFragment createFragment() {
        // Picks the fragment class name by the app's package name and instantiates it
        // reflectively. Any Throwable, including a missing class, results in null.
        WeexBaseFragment fragment = null;
        try {
            String weexFg = "com.ralreno.oncon.weex.WeexFragment";
            if (MyApplication.instance.getPackageName().equals("com.myyule.android")) {
                weexFg = "com.ralreno.myyule.weex.WeexFragment";
            }
            Class<?> clz = Class.forName(weexFg);
            fragment = (WeexBaseFragment) clz.newInstance();
            Log.debug("myyule有mini播放器页面", weexFg);
        } catch (Throwable e) {
        }
        return fragment;
    }


    /**
     * 释放,cls对象,已不能再使用,如果再使用,则要getInstance
     */
    public static void clear() {
        // The next getInstance call builds a fresh instance, which then needs init again.
        instance = null;
    }

}
