package com.ralreno.oncon.module.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.Waits;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.module.service.widget.DragGridView.DragAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The services tab of a logged-in user, a tab of the operator's skin that the main screen fetches
 * from the server: its grid of the user's services ends with the "more" cell, which opens all
 * services; their edit button opens the editing of the user's services, which cancel leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class ServiceScreensTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        driver.backend.skinTabs.put(new JSONObject().put("name", "find").put("displayName", "Discover")
                .put("onclick", "oncon:myyule_find").put("wks", "find").put("noSignin", "true"));
        driver.backend.skinTabs.put(new JSONObject().put("name", "service").put("displayName", "Services")
                .put("onclick", "oncon:service").put("wks", "service"));
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @Test
    public void moreCellOpensAllServicesAndTheirEditing() throws Exception {
        final FragmentMainActivity main = MusicTests.register(driver, "13900100011", "secret1", "Ann");
        Waits.until("the skin's tabs", () -> main.tabItems.size() == 2 && "Services".equals(main.tabItems.get(1).title)
                && main.tabIndicator.tabContainer.getChildCount() == 2);
        main.tabIndicator.tabContainer.getChildAt(1).performClick();
        StartDriver.idle();
        assertEquals(1, main.viewPager.getCurrentItem());
        ServiceFragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ServiceFragment && f.getUserVisibleHint() && f.isResumed()) {
                shown = (ServiceFragment) f;
            }
        }
        assertNotNull("the main screen shows no services page", shown);
        final ServiceFragment tab = shown;
        StartDriver.waitFor("the grid", () -> tab.gridMenuView.getChildCount() > 0);

        View more = tab.gridMenuView.getChildAt(tab.gridMenuView.getChildCount() - 1);
        assertEquals(main.getString(R.string.more), ((ServiceGridmenuItemView) more).txt.getText().toString());
        more.performClick();
        MoreActivity all = MusicTests.next(MoreActivity.class);
        assertTrue(StartDriver.texts(all).size() > 1);

        StartDriver.click(all, R.id.edit);
        EditMyAppActivity edit = MusicTests.next(EditMyAppActivity.class);
        assertEquals(edit.getString(R.string.cancel), ((TextView) edit.findViewById(R.id.cancel)).getText().toString());
        StartDriver.click(edit, R.id.cancel);
        assertTrue(edit.isFinishing());
    }

    /** Editing my services: two added from their class, then one taken out; the server keeps the other. */
    @Test
    public void removedServiceLeavesTheOthers() throws Exception {
        for (String id : new String[]{"A1", "A2"}) {
            driver.backend.apps.put(id, new JSONObject().put("app_id", id).put("app_name", "App " + id).put("app_type", "web")
                    .put("app_class", "Tools").put("load_url", "http://127.0.0.1/" + id));
        }
        driver.backend.appClasses.put(new JSONObject().put("code", "k1").put("level", "1").put("name", "Tools").put("priority", "1").put("logourl", ""));
        MusicTests.register(driver, "13900100012", "secret2", "Bob");
        final JSONObject user = driver.backend.users.get("13900100012");
        final EditMyAppActivity add = StartDriver.launch(new Intent(StartDriver.app(), EditMyAppActivity.class));
        StartDriver.waitFor("the class's services", () -> add.classGridAdapters.size() == 1 && add.classGridAdapters.get(0).getCount() == 2);
        for (int i = 0; i < 2; i++) {
            add.classGridAdapters.get(0).getView(i, null, add.classGridViews.get(0)).findViewById(R.id.add).performClick();
        }
        StartDriver.click(add, R.id.finish);
        StartDriver.waitFor("both saved", () -> user.has("services") && user.getJSONArray("services").length() == 2);

        final EditMyAppActivity remove = StartDriver.launch(new Intent(StartDriver.app(), EditMyAppActivity.class));
        StartDriver.waitFor("my two services", () -> remove.dragView.getChildCount() == 2);
        View first = remove.dragView.getChildAt(0);
        final String removed = ((DragAdapter.ViewHolder) remove.dragView.getChildViewHolder(first)).data.app_id;
        // a tap on its delete mark, the top right corner
        long t = SystemClock.uptimeMillis();
        remove.dragView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.getRight() - 2, first.getTop() + 2, 0));
        remove.dragView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, first.getRight() - 2, first.getTop() + 2, 0));
        StartDriver.click(remove, R.id.finish);
        StartDriver.waitFor("the other kept", () -> user.getJSONArray("services").length() == 1
                && !removed.equals(user.getJSONArray("services").getJSONObject(0).getString("app_id")));
    }
}
