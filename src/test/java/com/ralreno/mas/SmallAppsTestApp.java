package com.ralreno.mas;

import com.ralreno.oncon.application.MyApplication;

import unnamed.AppManager;
import unnamed.LocalPrefs;

/**
 * Test application of the small apps (SMS/MMS, merchant pages, photo edit, printing, downloads):
 * publishes itself as MyApplication.instance with the preferences and the activity stack the
 * screens use, and leaves the rest of the app's start-up out.
 */
public class SmallAppsTestApp extends MyApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefHelper = preferenceManager = settings = new LocalPrefs(this);
        if (AppManager.instance == null) {
            AppManager.instance = new AppManager();
        }
        appController = activityManager = mActivityManager = activityStack = AppManager.instance;
    }
}
