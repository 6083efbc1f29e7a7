package com.ralreno.oncon.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.AppCenterPath;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.Waits;
import com.ralreno.oncon.activity.FragmentMainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The enterprise full-text search of a user in an enterprise: on the post tab a word is searched
 * on the server by the tab's type, and only the posts holding it are listed there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class MainSearchActivityTest {

    private static final String MOBILE = "13900090041";
    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        FragmentMainActivity main = MusicTests.register(driver, MOBILE, "secret1", "Ann");
        AppCenterPath.join(driver, MOBILE);
        AppCenterPath.center(main);
        driver.backend.appsApi.searchDocs.put(new JSONObject().put("id", "p1").put("typeId", "1").put("title", "Budget plan")
                .put("content", "the plan for next year").put("author", "Ann").put("createTime", "2026-01-02 10:00:00"))
                .put(new JSONObject().put("id", "p2").put("typeId", "1").put("title", "Lunch").put("content", "menu"))
                .put(new JSONObject().put("id", "n1").put("typeId", "2").put("title", "Budget notice").put("content", "x"));
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
    }

    @Test
    public void postTabFindsThePostsWithTheWord() throws Exception {
        // as the contacts tab's search opens it
        final MainSearchActivity search = StartDriver.launch(new Intent(StartDriver.app(), MainSearchActivity.class));
        StartDriver.click(search, R.id.search_post);
        assertEquals(1, search.searchState);

        search.searchBar.searchEdit.setText("Budget");
        final MainSearchListViewWithSubTab posts = (MainSearchListViewWithSubTab) search.tabViews.get(2);
        Waits.until("the posts found by \"Budget\"", () -> !posts.searchResults.isEmpty());
        assertEquals(1, posts.searchResults.size());
        assertEquals("p1", ((unnamed.AppEntry) posts.searchResults.get(0)).id);
        assertTrue(search.searchTask.fileItems.isEmpty());
    }
}
