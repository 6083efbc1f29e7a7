package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.ralreno.myyule.activity.UI_LoginActivity;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;

import unnamed.AppHelper;

/**
 * A user of the screen tests: registered at the backend replacement (unless the test registered
 * it), then logged in on the app's own login screen until the main screen is asked for.
 */
public class AppLogin {

    public static void login(StartDriver driver, String mobile) throws Exception {
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS);
        if (!driver.backend.users.containsKey(mobile)) {
            driver.backend.register(mobile, "secret1");
        }
        UI_LoginActivity login = StartDriver.launch(AppHelper.newClassIntent(StartDriver.app()));
        StartDriver.submitLogin(login, mobile, "secret1");
        Intent main = StartDriver.nextStarted(30000);
        assertNotNull("no main screen after login, toast: " + StartDriver.lastToast(), main);
        assertEquals(FragmentMainActivity.class.getName(), main.getComponent().getClassName());
    }
}
