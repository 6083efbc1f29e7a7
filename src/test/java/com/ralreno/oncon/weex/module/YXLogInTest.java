package com.ralreno.oncon.weex.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.LoginSessionTest;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AppHelper;
import unnamed.JsonObject;
import unnamed.ServiceManager;

/**
 * A login page's validateAppCredential (the YXLogIn module, called as the page's script calls it
 * while its screen is in front): the password the user typed logs in and the main screen follows;
 * a wrong one gets the login's own refusal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class YXLogInTest {

    private StartDriver driver;
    private volatile JsonObject answer;

    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            answer = (JsonObject) data;
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            answer = (JsonObject) data;
        }
    };

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        driver.backend.register("13900010041", "secret1");
        // the page's screen in front
        StartDriver.launch(AppHelper.newClassIntent(StartDriver.app()));
    }

    @After
    public void tearDown() {
        ServiceManager.disconnect();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    private JsonObject validate(String password) throws Exception {
        answer = null;
        new YXLogIn().validateAppCredential("{\"account\":\"008613900010041\",\"password\":\"" + password
                + "\",\"countryCode\":\"+86\",\"useGesture\":\"0\"}", callback);
        StartDriver.waitFor("the page's answer", () -> answer != null);
        return answer;
    }

    @Test
    public void rightPasswordLogsInWrongOneIsRefused() throws Exception {
        JsonObject refused = validate("wrong1");
        assertEquals("0", refused.getString("status"));
        assertEquals("1", refused.getString("loginStatus"));

        assertEquals("1", validate("secret1").getString("status"));
        assertEquals("13900010041", AccountData.getInstance().getBindphonenumber());
        Intent next = StartDriver.nextStarted(30000);
        assertEquals(FragmentMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
