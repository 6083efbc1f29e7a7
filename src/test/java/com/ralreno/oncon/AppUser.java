package com.ralreno.oncon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.LoadingActivity;


/**
 * A user of the backend replacement who starts the app and logs in on its login screen: the
 * loading screen, the login screen it opens, mobile and password typed, the login button; done
 * when the app asks for its main screen.
 */
public class AppUser {

    /** Starts the app: the loading screen, then the login screen it opens (returned). */
    public static <T extends Activity> T start() throws Exception {
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartDriver.launch(new Intent(StartDriver.app(), LoadingActivity.class));
        return StartDriver.follow(5000);
    }

    /** Starts the app and logs in; returns the login screen. */
    public static Activity logIn(String mobile, String password) throws Exception {
        Activity login = start();
        StartDriver.submitLogin(login, mobile, password);
        Intent main = StartDriver.nextStarted(30000);
        assertNotNull("no main screen after the login, toast: " + StartDriver.lastToast(), main);
        assertEquals(FragmentMainActivity.class.getName(), main.getComponent().getClassName());
        return login;
    }

    /** The next screen of that class the app starts (others started before it are passed over), 30 s at most. */
    public static Intent started(Class<?> screen) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Intent next = StartDriver.nextStarted(500);
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        throw new AssertionError("no " + screen.getSimpleName() + " was started (toast: " + StartDriver.lastToast() + ")");
    }
}
