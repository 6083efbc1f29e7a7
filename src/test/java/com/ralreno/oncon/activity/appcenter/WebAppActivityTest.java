package com.ralreno.oncon.activity.appcenter;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.AppCenterNewFragmentActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.data.db.MyAppHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;



/**
 * A web app of the user's apps (an address, no package) opens its page in the web app screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class WebAppActivityTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
        DatabaseMan.getInstance().close();
    }


    @Test
    public void webAppOfMyAppsOpens() throws Exception {
        String mobile = "13900020071";
        final String address = driver.backend.base() + "/h5/notes";
        driver.backend.apps.put("A3", new JSONObject().put("app_id", "A3").put("app_name", "Notes").put("app_type", "web")
                .put("attr_code", "c1").put("attr_name", "Office").put("app_version", "1.0").put("load_url", address));
        driver.backend.register(mobile, "pw0071").put("apps", new JSONArray().put("A3")).put("companies", new JSONArray()
                .put(new JSONObject().put("enter_code", "E7").put("enter_name", "Acme").put("role", "1")
                        .put("audit_status", "2").put("isprimary", "1")));
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login(mobile, "pw0071"));
        // the app center tab shows (and keeps) my apps
        Robolectric.buildActivity(AppCenterNewFragmentActivity.class,
                new Intent(StartDriver.app(), AppCenterNewFragmentActivity.class)).setup();
        StartDriver.waitFor("my apps", () -> new MyAppHelper(AccountData.getInstance().getUsername()).findApp("A3") != null);
        PersonAppData app = new MyAppHelper(AccountData.getInstance().getUsername()).findApp("A3");

        // a mini-program message of the app opens it as the message's click does
        final WebAppActivity web = StartDriver.launch(new Intent(StartDriver.app(), WebAppActivity.class)
                .putExtra("title", "Notes").putExtra("appid", "A3").putExtra("app", app));
        StartDriver.waitFor("the app's page", () -> address.equals(web.webView.webView.getUrl()));
        assertNull(StartDriver.lastToast());
    }
}
