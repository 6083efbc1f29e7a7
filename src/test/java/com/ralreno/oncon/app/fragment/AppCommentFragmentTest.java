package com.ralreno.oncon.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.MoreAppDetailActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppData;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The comments tab of an app's detail screen: a comment submitted there is kept by the app
 * center and is the first of the app's comments when they are loaded again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class AppCommentFragmentTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        driver.backend.apps.put("app1", new JSONObject().put("app_id", "app1").put("app_name", "Notes").put("app_version", "1.0"));
        AccountData.getInstance().setBindphonenumber("13900000081");
        AccountData.getInstance().setUsername("13900000081");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void submittedCommentIsListed() throws Exception {
        PersonAppData app = new PersonAppData();
        app.app_id = "app1";
        app.app_name = "Notes";
        app.app_version = "1.0";
        MoreAppDetailActivity detail = StartDriver.launch(new Intent(StartDriver.app(), MoreAppDetailActivity.class).putExtra("data", app));
        detail.viewPager.setCurrentItem(1);
        StartDriver.idle();
        // the comments tab sets its list up a second after it is created
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final AppCommentFragment comments = (AppCommentFragment) detail.pagerAdapter.fragments.get(1);

        // the user comments once the first page is in (the list's footer leaves its loading state 4)
        long end = System.currentTimeMillis() + 10000;
        while (comments.scrollView.footState == 4 && System.currentTimeMillis() < end) {
            StartDriver.idle();
            Thread.sleep(50);
        }
        comments.submitComment("useful app", 5, 0);
        end = System.currentTimeMillis() + 10000;
        while (comments.comments.isEmpty() && System.currentTimeMillis() < end) {
            StartDriver.idle();
            Thread.sleep(50);
        }
        assertEquals("useful app", comments.comments.get(0).content);
        assertEquals(1, driver.backend.appsApi.appComments.get("app1").length());
        assertEquals("5", driver.backend.appsApi.appComments.get("app1").getJSONObject(0).getString("grade"));

        // loaded again from the app center, the comment is there
        comments.comments.clear();
        new Thread(new unnamed.CommentLoadTask(comments)).start();
        end = System.currentTimeMillis() + 10000;
        while (comments.comments.isEmpty() && System.currentTimeMillis() < end) {
            StartDriver.idle();
            Thread.sleep(50);
        }
        assertTrue(!comments.comments.isEmpty());
        assertEquals("13900000081", comments.comments.get(0).mobile);
    }
}
