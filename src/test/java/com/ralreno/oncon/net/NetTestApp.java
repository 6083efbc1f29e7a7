package com.ralreno.oncon.net;

import com.ralreno.oncon.application.MyApplication;

/**
 * Test application: publishes itself as MyApplication.instance and leaves the app's start-up out,
 * so each test points the clients at its own backend.
 */
public class NetTestApp extends MyApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
