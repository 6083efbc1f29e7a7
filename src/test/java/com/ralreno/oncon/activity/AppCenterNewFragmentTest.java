package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.AllAppHelper;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.MyAppAdapter;

/**
 * The app center tab: the user's apps of the current organisation come from the server
 * (get_personal_applist) grouped under their category, the store's classes are kept, and a
 * deleted app leaves the server and the grid; the store lists each class's apps in its tab; "Add
 * apps" opens the server's page of the store's apps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class AppCenterNewFragmentTest {

    private static final String MOBILE = "13900020061";
    private StartDriver driver;
    private ActivityController<AppCenterNewFragmentActivity> screen;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        // E1 is the user's primary organisation
        driver.backend.register(MOBILE, "pw0061").put("companies", new JSONArray()
                .put(new JSONObject().put("enter_code", "E1").put("enter_name", "Acme").put("role", "1")
                        .put("audit_status", "2").put("isprimary", "1"))
                .put(new JSONObject().put("enter_code", "E2").put("enter_name", "Beta").put("role", "1")
                        .put("audit_status", "2").put("isprimary", "0")));
        driver.backend.apps.put("A1", new JSONObject().put("app_id", "A1").put("app_name", "Leave").put("app_type", "web")
                .put("attr_code", "c1").put("attr_name", "Office").put("app_class", "Tools").put("load_url", "http://127.0.0.1/leave"));
        driver.backend.apps.put("A2", new JSONObject().put("app_id", "A2").put("app_name", "Expenses").put("app_type", "web")
                .put("attr_code", "c1").put("attr_name", "Office").put("app_class", "Tools").put("load_url", "http://127.0.0.1/exp"));
        driver.backend.users.get(MOBILE).put("apps", new JSONArray().put("A1").put("A2"));
        driver.backend.appClasses.put(new JSONObject().put("code", "k1").put("level", "1").put("name", "Tools")
                .put("priority", "1").put("logourl", ""));
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login(MOBILE, "pw0061"));
    }

    @After
    public void tearDown() {
        // the screen is left, so its receivers don't hear later tests' broadcasts
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    private AppCenterNewFragment openAppCenter() throws Exception {
        screen = Robolectric.buildActivity(AppCenterNewFragmentActivity.class,
                new Intent(StartDriver.app(), AppCenterNewFragmentActivity.class)).setup();
        final AppCenterNewFragment fragment = (AppCenterNewFragment) screen.get().getSupportFragmentManager().getFragments().get(0);
        StartDriver.waitFor("the user's apps", () -> fragment.adapter != null && fragment.adapter.getRowCount() == 1);
        return fragment;
    }

    @Test
    public void myAppsByCategoryAndDelete() throws Exception {
        final AppCenterNewFragment fragment = openAppCenter();

        // One header row (the category) and one row holding both apps.
        MyAppAdapter adapter = fragment.adapter;
        assertEquals("Office", adapter.cells.get(0).header.categoryName);
        assertEquals(2 * MyAppSticklyGridHeadersViewColumns(), adapter.getCount());
        PersonAppData first = (PersonAppData) adapter.cells.get(MyAppSticklyGridHeadersViewColumns()).item;
        assertEquals("Leave", first.app_name);
        // The store's classes were fetched and kept.
        StartDriver.waitFor("the store's classes",
                () -> new AllAppHelper(AccountData.getInstance().getUsername()).findAppClass().size() == 1);

        adapter.deleteApp(first);
        StartDriver.waitFor("the app off the server",
                () -> driver.backend.users.get(MOBILE).getJSONArray("apps").length() == 1);
        StartDriver.waitFor("the app out of my apps",
                () -> new MyAppHelper(AccountData.getInstance().getUsername()).findApp("A1") == null);
        StartDriver.waitFor("the app out of the grid", () -> fragment.adapterItems.size() == 1);
    }

    @Test
    public void storeClassTabListsItsApps() throws Exception {
        AppCenterNewFragment fragment = openAppCenter();
        StartDriver.waitFor("the store's classes",
                () -> new AllAppHelper(AccountData.getInstance().getUsername()).findAppClass().size() == 1);
        StartDriver.click(fragment.getActivity(), R.id.app_manage);
        final MoreAppByClassActivity store = StartDriver.follow(1000);
        assertEquals(1, store.appClasses.size());
        StartDriver.waitFor("the class's apps", () -> store.pageData.get(0).size() == 2);
        assertEquals("Leave", store.pageData.get(0).get(0).app_name);
    }

    @Test
    public void addAppsOpensThePageOfTheStoresApps() throws Exception {
        AppCenterNewFragment fragment = openAppCenter();
        StartDriver.click(fragment.getActivity(), R.id.app_add);
        Intent web = StartDriver.nextStarted(10000);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(MeScreensTest.fetch(web.getStringExtra("url"), null).contains("Expenses"));
    }

    private static int MyAppSticklyGridHeadersViewColumns() {
        return com.ralreno.oncon.widget.MyAppSticklyGridHeadersView.COLUMNS;
    }
}
