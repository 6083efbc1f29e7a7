package com.ralreno.oncon.data.db;

import com.ralreno.oncon.application.MyApplication;

/**
 * Test application: only publishes itself as MyApplication.instance, which DatabaseMan opens its
 * files through; the app's own start-up is left out.
 */
public class DbTestApp extends MyApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
