package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.AllAppHelper;
import com.ralreno.oncon.data.db.MyAppHelper;

import backend.Backend;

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
 * deleted app leaves the server and the grid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreensTestApp.class)
public class AppCenterNewFragmentTest {

    private Backend backend;
    private ActivityController<AppCenterNewFragmentActivity> screen;

    @Before
    public void setUp() throws Exception {
        // E1 is the current organisation: the server lists it as the primary one
        backend = ScreensTestApp.start("13800000101", ScreensTestApp.company("E1", "Acme", "1").put("isprimary", "1"),
                ScreensTestApp.company("E2", "Beta", "1"));
        MyApplication.instance.prefHelper.setEnterCode("E1");
        backend.apps.put("A1", new JSONObject().put("app_id", "A1").put("app_name", "Leave").put("app_type", "web")
                .put("attr_code", "c1").put("attr_name", "Office").put("load_url", "http://127.0.0.1/leave"));
        backend.apps.put("A2", new JSONObject().put("app_id", "A2").put("app_name", "Expenses").put("app_type", "web")
                .put("attr_code", "c1").put("attr_name", "Office").put("load_url", "http://127.0.0.1/exp"));
        backend.users.get("13800000101").put("apps", new JSONArray().put("A1").put("A2"));
        backend.appClasses.put(new JSONObject().put("code", "k1").put("level", "1").put("name", "Tools")
                .put("priority", "1").put("logourl", ""));
    }

    @After
    public void tearDown() {
        // the screen is left, so its receivers don't hear later tests' broadcasts
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        ScreensTestApp.stop(backend);
    }

    @Test
    public void myAppsByCategoryAndDelete() throws Exception {
        screen = Robolectric.buildActivity(AppCenterNewFragmentActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), AppCenterNewFragmentActivity.class)).setup();
        AppCenterNewFragmentActivity activity = screen.get();
        final AppCenterNewFragment fragment = (AppCenterNewFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ScreensTestApp.waitFor(() -> fragment.adapter != null && fragment.adapter.getRowCount() == 1);

        // One header row (the category) and one row holding both apps.
        MyAppAdapter adapter = fragment.adapter;
        assertEquals("Office", adapter.cells.get(0).header.categoryName);
        assertEquals(2 * MyAppSticklyGridHeadersViewColumns(), adapter.getCount());
        PersonAppData first = (PersonAppData) adapter.cells.get(MyAppSticklyGridHeadersViewColumns()).item;
        assertEquals("Leave", first.app_name);
        // The store's classes were fetched and kept.
        ScreensTestApp.waitFor(() -> new AllAppHelper(AccountData.getInstance().getUsername()).findAppClass().size() == 1);

        adapter.deleteApp(first);
        ScreensTestApp.waitFor(() -> backend.users.get("13800000101").getJSONArray("apps").length() == 1);
        ScreensTestApp.waitFor(() -> new MyAppHelper(AccountData.getInstance().getUsername()).findApp("A1") == null);
        ScreensTestApp.waitFor(() -> fragment.adapterItems.size() == 1);
    }

    private static int MyAppSticklyGridHeadersViewColumns() {
        return com.ralreno.oncon.widget.MyAppSticklyGridHeadersView.COLUMNS;
    }
}
