package com.ralreno.oncon.app.home;

import static org.junit.Assert.assertEquals;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;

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
 * The home tab: the enterprise's ads and news topics come from the app center and fill the list
 * (the app row, the function row, the ad row and one row per topic).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class HomeFragmentTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        String enter = MyApplication.instance.prefHelper.getEnterCode();
        driver.backend.appsApi.enterAds.put(enter, new JSONArray().put(new JSONObject().put("ad_id", "a1")
                .put("image_url", "http://127.0.0.1/a1.png").put("ad_url", "http://127.0.0.1/a1")));
        driver.backend.appsApi.enterTopics.put(enter, new JSONArray()
                .put(new JSONObject().put("topic_id", "t1").put("title", "Opening"))
                .put(new JSONObject().put("topic_id", "t2").put("title", "Holiday")));
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void adsAndTopicsFillTheTab() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        long end = System.currentTimeMillis() + 10000;
        while ((home.ads.size() != 1 || home.topics.size() != 2) && System.currentTimeMillis() < end) {
            StartDriver.idle();
            Thread.sleep(50);
        }
        assertEquals(1, home.ads.size());
        assertEquals("http://127.0.0.1/a1", home.ads.get(0).adUrl);
        assertEquals("Holiday", home.topics.get(1).topicTitle);
        assertEquals(5, home.adapter.getItemCount());
    }
}
