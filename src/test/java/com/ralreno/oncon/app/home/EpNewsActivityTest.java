package com.ralreno.oncon.app.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.application.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The enterprise news list: the first page of the enterprise's topics from the server, and a
 * search that keeps only the topics whose title holds the word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class EpNewsActivityTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        JSONArray topics = new JSONArray();
        for (int i = 0; i < 12; i++) {
            topics.put(new JSONObject().put("topic_id", "t" + i).put("title", (i % 4 == 0 ? "Report " : "News ") + i)
                    .put("type_name", "notice").put("browse_count", i).put("topic_url", "http://127.0.0.1/t" + i));
        }
        driver.backend.appsApi.enterTopics.put(MyApplication.instance.prefHelper.getEnterCode(), topics);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private void waitForTopics(EpNewsActivity news, int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (news.topics.size() != count && System.currentTimeMillis() < end) {
            StartDriver.idle();
            Thread.sleep(50);
        }
        assertEquals(count, news.topics.size());
    }

    @Test
    public void firstPageThenSearch() throws Exception {
        EpNewsActivity news = StartDriver.launch(new Intent(StartDriver.app(), EpNewsActivity.class));
        waitForTopics(news, 10);
        assertEquals("Report 0", news.topics.get(0).topicTitle);
        assertEquals("http://127.0.0.1/t1", news.topics.get(1).topicUrl);

        news.search.searchEdit.setText("Report");
        waitForTopics(news, 3);
        assertEquals("Report 8", news.topics.get(2).topicTitle);
    }
}
