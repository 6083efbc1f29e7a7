package com.ralreno.myyule.service;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.application.MyApplication;

/**
 * Test application: publishes itself as the app instance and leaves the app's start-up out, so
 * each test points the music clients at its own backend.
 */
public class MusicTestApp extends MyyuleApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        MyApplication.instance = this;
        instance = instance2 = app = this;
    }
}
