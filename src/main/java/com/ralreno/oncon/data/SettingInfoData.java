package com.ralreno.oncon.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.ralreno.oncon.application.MyApplication;

/**
 * 设置信息: flags of the start, kept in the app's preferences. isAppUpd is true while the
 * installed version's guide has not been shown (first start, or the first start after an update);
 * isFirstLoad while no guide has been shown at all.
 */
public class SettingInfoData {

    public static final String PREFS_NAME = "setting_info";
    public static SettingInfoData instance;

    public final SharedPreferences prefs;

    public SettingInfoData(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SettingInfoData getInstance() {
        if (instance == null) {
            instance = new SettingInfoData(MyApplication.instance);
        }
        return instance;
    }

    public static String currentVersion() {
        try {
            PackageInfo info = MyApplication.instance.getPackageManager()
                    .getPackageInfo(MyApplication.instance.getPackageName(), 0);
            return info.versionName + "_" + info.versionCode;
        } catch (Exception e) {
            return "";
        }
    }

    public boolean isFirstLoad() {
        return prefs.getString("guide_version", "").length() == 0;
    }

    public boolean isAppUpd() {
        return !currentVersion().equals(prefs.getString("guide_version", ""));
    }

    /** false: the guide of the installed version has been shown. */
    public void setAppUpd(boolean appUpd) {
        prefs.edit().putString("guide_version", appUpd ? "" : currentVersion()).commit();
    }

    public boolean isFirstLoadContact() {
        return prefs.getBoolean("first_load_contact", true);
    }

    public void setIsFirstLoadContact(boolean first) {
        prefs.edit().putBoolean("first_load_contact", first).commit();
    }
}
