package com.ralreno.myyule.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.myyule.android.R;
import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.activity.MyMusicTest;
import com.ralreno.myyule.activity.UI_MusicPlayerActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.myyule.service.MusicPlaybackTrack;
import com.ralreno.oncon.AppUser;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.Waits;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.data.db.DatabaseMan;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ApiUrls;
import unnamed.FavorMusicDao;
import unnamed.MiniPlayerController;

/**
 * The main screen's first tab, the Weex home page: shown after a login, it renders the home
 * bundle with its mini player and syncs the user's music from the server, so that a song liked on
 * the legacy player (kept by the server only) is among the user's favourites after the next
 * start and login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class WeexHomeFragmentTest {

    private static final String MOBILE = "13900100021";
    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        MyMusicTest.seedChart(driver);
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    /** The Weex home page the main screen shows, once it has rendered. */
    private static WeexHomeFragment shownHome(final FragmentMainActivity main) throws Exception {
        final WeexHomeFragment[] home = new WeexHomeFragment[1];
        Waits.until("the home page rendered", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof WeexHomeFragment && f.getUserVisibleHint() && ((WeexHomeFragment) f).loaded) {
                    home[0] = (WeexHomeFragment) f;
                }
            }
            return home[0] != null;
        });
        return home[0];
    }

    @Test
    public void homePageRendersAndSyncsTheUsersLikes() throws Exception {
        FragmentMainActivity main = MusicTests.register(driver, MOBILE, "secret1", "Ann");
        assertEquals(0, main.viewPager.getCurrentItem());
        WeexHomeFragment home = shownHome(main);
        assertEquals(ApiUrls.HOME_BUNDLE_URL, home.weexInstance.bundleUrl);
        assertEquals(1, home.weexContainer.getChildCount());
        assertTrue(MiniPlayerController.getInstance().viewHolders.containsKey(home.hostId));

        UI_MusicPlayerActivity player = MusicTests.playChart("Blue Moon");
        StartDriver.click(player, R.id.m_player_one);
        StartDriver.waitFor("the like at the server", () -> driver.backend.collections.get(MOBILE).containsKey("1"));

        // the next start: the loading screen opens the login screen
        Activity login = AppUser.start();
        StartDriver.submitLogin(login, MOBILE, "secret1");
        FragmentMainActivity again = StartDriver.launch(AppUser.started(FragmentMainActivity.class));
        assertNotNull(shownHome(again));
        Waits.until("the liked song among the favourites", () -> {
            List<MusicPlaybackTrack> liked = FavorMusicDao.getInstance(StartDriver.app()).getTracks(MOBILE);
            return liked != null && liked.size() == 1 && "Blue Moon".equals(liked.get(0).getTitle());
        });
    }

    /** The operator's skin may give its tabs one worksheet of title buttons: each tab is shown. */
    @Test
    public void skinTabsSharingAWorksheetAreAllShown() throws Exception {
        driver.backend.skinTabs.put(new JSONObject().put("name", "find").put("displayName", "Discover")
                .put("onclick", "oncon:myyule_find").put("wks", "main").put("noSignin", "true"));
        driver.backend.skinTabs.put(new JSONObject().put("name", "me").put("displayName", "Me")
                .put("onclick", "oncon:myyule_user_center").put("wks", "main"));
        final FragmentMainActivity main = MusicTests.register(driver, MOBILE, "secret1", "Ann");
        Waits.until("the skin's two tabs", () -> main.tabIndicator.tabContainer.getChildCount() == 2);
    }

    /** The sync replaces the user's favourites only: another user's on this phone stay. */
    @Test
    public void syncKeepsAnotherUsersFavourites() throws Exception {
        MusicPlaybackTrack theirs = new MusicPlaybackTrack();
        theirs.setResId(2);
        theirs.setTitle("Red Sun");
        FavorMusicDao.getInstance(StartDriver.app()).addTrack("13900100022", theirs);
        driver.backend.collections.put(MOBILE, new java.util.LinkedHashMap<String, String>());
        driver.backend.collections.get(MOBILE).put("1", "like1");

        shownHome(MusicTests.register(driver, MOBILE, "secret1", "Ann"));
        Waits.until("the user's like among the favourites", () -> {
            List<MusicPlaybackTrack> liked = FavorMusicDao.getInstance(StartDriver.app()).getTracks(MOBILE);
            return liked != null && liked.size() == 1;
        });
        assertEquals(1, FavorMusicDao.getInstance(StartDriver.app()).getTracks("13900100022").size());
    }
}
