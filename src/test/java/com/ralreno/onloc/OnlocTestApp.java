package com.ralreno.onloc;

import com.ralreno.oncon.application.MyApplication;

import unnamed.LocalPrefs;

/**
 * Test application: publishes itself as MyApplication.instance with its preferences (where the
 * location rule is kept), and leaves the app's start-up out so each test points the location
 * server address at its own backend.
 */
public class OnlocTestApp extends MyApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefHelper = preferenceManager = settings = new LocalPrefs(this);
    }
}
