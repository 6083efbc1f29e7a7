package com.ralreno.oncon.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.StartDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The enterprise full-text search: on the post tab a word is searched on the server by the tab's
 * type, and only the posts holding it are listed there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class MainSearchActivityTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        driver.backend.appsApi.searchDocs.put(new JSONObject().put("id", "p1").put("typeId", "1").put("title", "Budget plan")
                .put("content", "the plan for next year").put("author", "Ann").put("createTime", "2026-01-02 10:00:00"))
                .put(new JSONObject().put("id", "p2").put("typeId", "1").put("title", "Lunch").put("content", "menu"))
                .put(new JSONObject().put("id", "n1").put("typeId", "2").put("title", "Budget notice").put("content", "x"));
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void postTabFindsThePostsWithTheWord() throws Exception {
        final MainSearchActivity search = StartDriver.launch(new Intent(StartDriver.app(), MainSearchActivity.class));
        MainSearchActivity.selectTab(search, 2);
        StartDriver.idle();
        assertEquals(1, search.searchState);

        search.searchBar.searchEdit.setText("Budget");
        MainSearchListViewWithSubTab posts = (MainSearchListViewWithSubTab) search.tabViews.get(2);
        long end = System.currentTimeMillis() + 10000;
        while (posts.searchResults.isEmpty() && System.currentTimeMillis() < end) {
            StartDriver.idle();
            Thread.sleep(50);
        }
        assertEquals(1, posts.searchResults.size());
        assertEquals("p1", ((unnamed.AppEntry) posts.searchResults.get(0)).id);
        assertTrue(search.searchTask.fileItems.isEmpty());
    }
}
