package com.ralreno.oncon.app.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.AppCenterPath;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.Waits;
import com.ralreno.oncon.activity.FragmentMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The enterprise news list of a user in an enterprise (chosen on the app center's organisation
 * screen): the first page of the enterprise's topics from the server, and a search that keeps
 * only the topics whose title holds the word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class EpNewsActivityTest {

    private static final String MOBILE = "13900090031";
    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        FragmentMainActivity main = MusicTests.register(driver, MOBILE, "secret1", "Ann");
        AppCenterPath.join(driver, MOBILE);
        AppCenterPath.center(main);
        JSONArray topics = new JSONArray();
        for (int i = 0; i < 12; i++) {
            topics.put(new JSONObject().put("topic_id", "t" + i).put("title", (i % 4 == 0 ? "Report " : "News ") + i)
                    .put("type_name", "notice").put("browse_count", i).put("topic_url", driver.backend.base() + "/h5/t" + i));
        }
        driver.backend.appsApi.enterTopics.put(AppCenterPath.ENTER_CODE, topics);
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
    }

    @Test
    public void firstPageThenSearch() throws Exception {
        // as the home tab's "more" of the news opens it
        final EpNewsActivity news = StartDriver.launch(new Intent(StartDriver.app(), EpNewsActivity.class));
        Waits.until("the first page of topics", () -> news.topics.size() == 10);
        assertEquals("Report 0", news.topics.get(0).topicTitle);
        assertEquals(driver.backend.base() + "/h5/t1", news.topics.get(1).topicUrl);

        news.search.searchEdit.setText("Report");
        Waits.until("the topics with \"Report\"", () -> news.topics.size() == 3);
        assertEquals("Report 8", news.topics.get(2).topicTitle);
    }
}
