package com.ralreno.oncon.app.attence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.AppCenterPath;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.onloc.OnlocTests;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Sign in and out with location, the enterprise apps "native://sign_in" and "native://sign_out"
 * of the app center: once the phone has a fix, the sign is sent ciphered and signed with the
 * app's key to the sign-in server, and the result screen shows it. A key the server does not
 * share is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class SignInActivityTest {

    private static final String MOBILE = "13900090071";
    private static final String KEY = "sign-app-key-001";
    private StartDriver driver;
    private FragmentMainActivity main;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        driver.backend.appsApi.signKeys.add(KEY);
        // the user has let the app locate, and the phone's GPS is on
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) StartDriver.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main = MusicTests.register(driver, MOBILE, "secret1", "Ann");
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
    }

    /** Opens the app from the app center, takes a fix and taps the button; the result screen's intent. */
    private Intent sign(String loadUrl, String key, int button) throws Exception {
        AppCenterPath.offer(driver, MOBILE, "sign", "Sign", loadUrl).put("transact_key", key);
        android.app.Activity screen = StartDriver.launch(AppCenterPath.open(main, "Sign"));
        OnlocTests.gpsFix(39.9, 116.3);
        StartDriver.click(screen, button);
        Intent result = StartDriver.nextStarted(60000);
        assertNotNull("no result screen, toast: " + StartDriver.lastToast(), result);
        assertEquals(SignResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    @Test
    public void locatedSignInReachesTheServer() throws Exception {
        Intent result = sign("native://sign_in", KEY, R.id.signin_TV_signin);
        assertTrue(result.getBooleanExtra("isSignIn", false));
        assertTrue(result.getBooleanExtra("isSuccess", false));
        assertEquals(1, driver.backend.appsApi.signs.size());
        JSONObject sign = driver.backend.appsApi.signs.get(0);
        assertEquals(AppCenterPath.ENTER_CODE, sign.getString("corpID"));
        assertEquals(MOBILE, sign.getString("notesID"));
        assertEquals("1", sign.getString("signFlag"));
    }

    @Test
    public void unknownKeyIsRefused() throws Exception {
        Intent result = sign("native://sign_in", "other-app-key-01", R.id.signin_TV_signin);
        assertFalse(result.getBooleanExtra("isSuccess", true));
        assertTrue(driver.backend.appsApi.signs.isEmpty());
    }

    @Test
    public void locatedSignOutReachesTheServer() throws Exception {
        Intent result = sign("native://sign_out", KEY, R.id.signout_TV_signout);
        assertFalse(result.getBooleanExtra("isSignIn", true));
        assertTrue(result.getBooleanExtra("isSuccess", false));
        assertEquals("2", driver.backend.appsApi.signs.get(0).getString("signFlag"));
    }
}
