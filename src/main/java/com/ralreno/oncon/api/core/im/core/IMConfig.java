/*
 * Reads the app key and push-vendor IDs and keys from the manifest's application meta-data into
 * one shared, lazily created instance. loadConfig must run with a Context before these fields are
 * used; until then they stay "". It throws a RuntimeException when the application info or its
 * meta-data cannot be found. Each key is read in its own try block so one failure does not stop
 * the rest, and because Bundle.getString returns null for an absent key, a missing entry sets its
 * field to null.
 */
package com.ralreno.oncon.api.core.im.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ralreno.core.util.Log;

import unnamed.AppConstants;

public class IMConfig {
    public String APPKEY = "";
    public String ONCON_APPID = "";
    public String HUAWEI_APPID = "";
    public String XIAOMI_APPID = "";
    public String XIAOMI_APPKEY = "";
    public String OPPO_APPID = "";
    public String OPPO_APPKEY = "";
    public String OPPO_APPSECRET = "";
    public String VIVO_APPID = "";
    public String VIVO_APPKEY = "";
    public String VIVO_APPSECRET = "";
    /**
     * These static settings are not touched by loadConfig and keep their defaults unless set
     * elsewhere.
     */
    public static String USE_GOOGLE_FIREBASE_TOKEN = "";
    public static String USE_GOOGLE_FIREBASE_ID = "";

    public static boolean USE_GOOGLE_FIREBASE = false;
    public static boolean USE_SSL = true;
    public static boolean ONLY_DEAL_PUSH_MSG = false;

    public static IMConfig instance;

    /**
     * Each constant carries its string code: PRODUCT is "0" and DEBUG is "1".
     */
    public enum Sandbox{
        PRODUCT("0"),DEBUG("1");
        public String value;
        private Sandbox(String v){
            this.value = v;
        }
        public String getValue(){
            return value;
        }
    }
    /**
     * OPEN maps to "0" and CLOSE to "1".
     */
    public enum Ntfyopen{
        OPEN("0"), CLOSE("1");

        public String value;
        private Ntfyopen(String v){
            this.value = v;
        }
        public String getValue(){
            return value;
        }
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; the public
     * static field can also be replaced directly.
     */
    public static IMConfig getInstance(){
        if(instance == null)
            instance = new IMConfig();
        return instance;
    }


    public boolean loadConfig(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("conf",e.getMessage());
            // The checked exception becomes an unchecked one, so callers see a crash rather than a
            // false return.
            throw new RuntimeException("找不到ApplicationInfo");
        }
        Bundle metaData = appInfo.metaData;
        // Without meta-data none of the keys below can be read, so this fails fast instead.
        if(metaData == null){
            throw new RuntimeException("请确认meta属性写在清单文件里的application节点以内");
        }

        try {
            APPKEY = metaData.getString("ONCONIM_APPKEY");
        } catch (Throwable e){
            Log.e(AppConstants.defaultError,e.getMessage(),e);
        }

        try {
            XIAOMI_APPID = metaData.getString("xiaomi_appid");
        } catch (Throwable e){
            Log.e(AppConstants.defaultError,e.getMessage(),e);
        }

        try {
            XIAOMI_APPKEY = metaData.getString("xiaomi_appkey");
        } catch (Throwable e){
            Log.e(AppConstants.defaultError,e.getMessage(),e);
        }

        // From here on read failures are ignored without logging, unlike the three reads above.
        try {
            HUAWEI_APPID = metaData.getString("huawei_appid");
        } catch (Throwable e){
        }

        try {
            OPPO_APPID = metaData.getString("oppo_appid");
        } catch (Throwable e){
        }

        try {
            OPPO_APPKEY = metaData.getString("oppo_appkey");
        } catch (Throwable e){
        }

        try {
            OPPO_APPSECRET = metaData.getString("oppo_appsecret");
        } catch (Throwable e){
        }

        try {
            VIVO_APPID = metaData.getString("vivo_appid");
        } catch (Throwable e){
        }

        try {
            VIVO_APPKEY = metaData.getString("vivo_appkey");
        } catch (Throwable e){
        }

        try {
            VIVO_APPSECRET = metaData.getString("vivo_appsecret");
        } catch (Throwable e){
        }

        try {
            ONCON_APPID = metaData.getString("oncon_appid");
        } catch (Throwable e){
        }
        // Returns true whenever it does not throw, even if every key was absent and left null.
        return true;
    }

}
