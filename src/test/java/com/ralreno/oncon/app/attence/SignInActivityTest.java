package com.ralreno.oncon.app.attence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.LocationInfo2;

/**
 * Sign in and out with location (app center "native://sign_in", "native://sign_out"): once
 * located, the sign-in is sent ciphered and signed with the app's key to the sign-in server, and
 * the result screen shows it. A key the server does not share is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class SignInActivityTest {

    private static final String KEY = "sign-app-key-001";
    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        driver.backend.appsApi.signKeys.add(KEY);
        // the user has let the app locate (else the screen first asks for the permission)
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private Intent signIn(String key) throws Exception {
        SignInActivity screen = StartDriver.launch(new Intent(StartDriver.app(), SignInActivity.class)
                .putExtra("enter_code", "E100").putExtra("enter_id", "").putExtra("name", "Ann")
                .putExtra("key", key).putExtra("appid", "signin").putExtra("mobile", "13900000071"));
        LocationInfo2 here = new LocationInfo2();
        here.locType = 161;
        here.longitude = 116.3;
        here.latitude = 39.9;
        here.addrStr = "Main Street 1";
        screen.locFinish(here);
        StartDriver.click(screen, R.id.signin_TV_signin);
        Intent result = StartDriver.nextStarted(15000);
        assertNotNull(result);
        assertEquals(SignResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("isSignIn", false));
        return result;
    }

    @Test
    public void locatedSignInReachesTheServer() throws Exception {
        Intent result = signIn(KEY);
        assertTrue(result.getBooleanExtra("isSuccess", false));
        assertEquals("116.3,39.9", result.getStringExtra("signLoc"));
        assertEquals(1, driver.backend.appsApi.signs.size());
        JSONObject sign = driver.backend.appsApi.signs.get(0);
        assertEquals("E100", sign.getString("corpID"));
        assertEquals("13900000071", sign.getString("notesID"));
        assertEquals("1", sign.getString("signFlag"));
    }

    @Test
    public void unknownKeyIsRefused() throws Exception {
        Intent result = signIn("other-app-key-01");
        assertFalse(result.getBooleanExtra("isSuccess", true));
        assertTrue(driver.backend.appsApi.signs.isEmpty());
    }

    @Test
    public void locatedSignOutReachesTheServer() throws Exception {
        SignOutActivity screen = StartDriver.launch(new Intent(StartDriver.app(), SignOutActivity.class)
                .putExtra("enter_code", "E100").putExtra("enter_id", "").putExtra("name", "Ann")
                .putExtra("key", KEY).putExtra("mobile", "13900000071"));
        LocationInfo2 here = new LocationInfo2();
        here.locType = 161;
        here.longitude = 116.3;
        here.latitude = 39.9;
        screen.locFinish(here);
        StartDriver.click(screen, R.id.signout_TV_signout);
        Intent result = StartDriver.nextStarted(15000);
        assertNotNull(result);
        assertFalse(result.getBooleanExtra("isSignIn", true));
        assertTrue(result.getBooleanExtra("isSuccess", false));
        assertEquals("2", driver.backend.appsApi.signs.get(0).getString("signFlag"));
    }
}
