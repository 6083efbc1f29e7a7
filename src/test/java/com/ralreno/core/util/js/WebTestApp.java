package com.ralreno.core.util.js;

import com.ralreno.oncon.application.MyApplication;

import unnamed.LocalPrefs;

/**
 * Test application: publishes itself as MyApplication.instance with its preferences; the app's
 * own start-up is left out.
 */
public class WebTestApp extends MyApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefHelper = preferenceManager = settings = new LocalPrefs(this);
    }
}
