package com.ralreno.oncon.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.Waits;
import com.ralreno.oncon.activity.AppCenterNewFragment;
import com.ralreno.oncon.activity.ChooseOrganizationActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.app.im.ui.AppUsers;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.db.DatabaseMan;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home tab of the operator's skin: after a login the main screen fetches the skin from the
 * server and shows its tabs; a tap on the home tab shows the enterprise's ads and news topics
 * from the app center (the app row, the function row, the ad row and one row per topic).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class HomeFragmentTest {

    private static final String MOBILE = "13900100001";
    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        driver.backend.skinTabs.put(new JSONObject().put("name", "find").put("displayName", "Discover")
                .put("onclick", "oncon:myyule_find").put("wks", "find").put("noSignin", "true"));
        driver.backend.skinTabs.put(new JSONObject().put("name", "home").put("displayName", "Home")
                .put("onclick", "oncon:home").put("wks", "home"));
        driver.backend.skinTabs.put(new JSONObject().put("name", "me").put("displayName", "Me")
                .put("onclick", "oncon:myyule_user_center").put("wks", "me"));
    }

    @After
    public void tearDown() {
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @Test
    public void homeTabOfTheSkinShowsAdsAndTopics() throws Exception {
        driver.backend.register(MOBILE, "pw0001");
        Intent next = StartDriver.login(MOBILE, "pw0001");
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), next);
        String enter = MyApplication.instance.prefHelper.getEnterCode();
        driver.backend.appsApi.enterAds.put(enter, new JSONArray().put(new JSONObject().put("ad_id", "a1")
                .put("image_url", "http://127.0.0.1/a1.png").put("ad_url", "http://127.0.0.1/a1")));
        driver.backend.appsApi.enterTopics.put(enter, new JSONArray()
                .put(new JSONObject().put("topic_id", "t1").put("title", "Opening"))
                .put(new JSONObject().put("topic_id", "t2").put("title", "Holiday")));

        final FragmentMainActivity main = StartDriver.launch(next);
        Waits.until("the skin's tabs", () -> main.tabItems.size() == 3 && "Home".equals(main.tabItems.get(1).title)
                && main.tabIndicator.tabContainer.getChildCount() == 3);
        main.tabIndicator.tabContainer.getChildAt(1).performClick();
        StartDriver.idle();
        assertEquals(1, main.viewPager.getCurrentItem());
        final HomeFragment home = shown(main);
        Waits.until("the ads and topics", () -> home.ads.size() == 1 && home.topics.size() == 2);
        assertEquals("http://127.0.0.1/a1", home.ads.get(0).adUrl);
        assertEquals("Holiday", home.topics.get(1).topicTitle);
        assertEquals(5, home.adapter.getItemCount());

        // the rows are laid out: the app grid has its height, and the news' "more" opens the news list
        StartDriver.idle();
        assertTrue(((HomeAdapter.AppItemViewHolder) home.mRecyclerView.findViewHolderForAdapterPosition(0)).grid_menu.getHeight() > 0);
        home.mRecyclerView.scrollToPosition(3);
        StartDriver.idle();
        home.mRecyclerView.findViewHolderForAdapterPosition(3).itemView.findViewById(com.ralreno.oncon.R.id.more).performClick();
        assertEquals(EpNewsActivity.class.getName(), StartDriver.nextStarted(5000).getComponent().getClassName());
    }

    /**
     * The organisation switched on the app center tab's organisation row (ChooseOrganizationActivity)
     * refreshes the home tab's ads with the new organisation's.
     */
    @Test
    public void switchingTheOrganisationRefreshesTheHomeAds() throws Exception {
        driver.backend.skinTabs.put(new JSONObject().put("name", "apps").put("displayName", "Apps")
                .put("onclick", "oncon:appstore").put("wks", "apps"));
        driver.backend.register(MOBILE, "pw0001");
        driver.backend.users.get(MOBILE).put("companies", new JSONArray()
                .put(new JSONObject().put("enter_code", "E1").put("enter_name", "Acme").put("role", "1").put("audit_status", "2").put("isprimary", "1"))
                .put(new JSONObject().put("enter_code", "E2").put("enter_name", "Beta").put("role", "1").put("audit_status", "2").put("isprimary", "0")));
        Intent next = StartDriver.login(MOBILE, "pw0001");
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), next);
        driver.backend.appsApi.enterAds.put(MyApplication.instance.prefHelper.getEnterCode(),
                new JSONArray().put(new JSONObject().put("ad_id", "a1").put("ad_url", "http://127.0.0.1/a1")));
        driver.backend.appsApi.enterAds.put("E2", new JSONArray().put(new JSONObject().put("ad_id", "b1").put("ad_url", "http://127.0.0.1/b1")));

        final FragmentMainActivity main = StartDriver.launch(next);
        Waits.until("the skin's tabs", () -> main.tabItems.size() == 4 && main.tabIndicator.tabContainer.getChildCount() == 4);
        final HomeFragment home = AppUsers.tab(main, HomeFragment.class);
        Waits.until("the first ad", () -> home.ads.size() == 1 && "a1".equals(home.ads.get(0).adId));

        AppUsers.tab(main, AppCenterNewFragment.class);
        StartDriver.click(main, com.ralreno.oncon.R.id.appcentre_org_name_layout);
        final ChooseOrganizationActivity choose = StartDriver.launch(StartDriver.nextStarted(10000));
        Waits.until("the organisations", () -> choose.adapter != null && choose.adapter.getCount() == 2);
        choose.orgListView.performItemClick(choose.adapter.getView(1, null, choose.orgListView), 1, 1);
        StartDriver.click(choose, com.ralreno.oncon.R.id.common_title_TV_right);
        Waits.until("Beta to become current", choose::isFinishing);
        Waits.until("Beta's ad on the home tab", () -> home.ads.size() == 1 && "b1".equals(home.ads.get(0).adId));
    }

    /** The home page the main screen's pager shows. */
    private static HomeFragment shown(FragmentMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment && f.getUserVisibleHint() && f.isResumed()) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("the main screen shows no home page");
    }
}
