package com.ralreno.oncon.app.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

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
 * The mall list (app center "native://mall"): the categories and the goods of "all" from the mall
 * server, then a search by name, which the search history keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class MallListActivityTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        driver.backend.appsApi.mallCategories.put(new JSONObject().put("id", "c1").put("name", "Fruit"))
                .put(new JSONObject().put("id", "c2").put("name", "Tea"));
        driver.backend.appsApi.mallGoods.put(new JSONObject().put("id", "g1").put("name", "Apple").put("price", "3.00")
                .put("image_url", "").put("category_id", "c1"))
                .put(new JSONObject().put("id", "g2").put("name", "Green tea").put("price", "9.50")
                        .put("image_url", "").put("category_id", "c2"));
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            StartDriver.idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    @Test
    public void categoriesGoodsAndSearch() throws Exception {
        final MallListActivity mall = StartDriver.launch(new Intent(StartDriver.app(), MallListActivity.class).putExtra("appid", "mall"));
        waitFor(() -> mall.categoryNames.size() == 3 && mall.goodsList.size() == 2);
        assertEquals("Fruit", mall.categoryNames.get(1));

        mall.titleView.searchView.editText.setText("tea");
        mall.titleView.searchView.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> mall.goodsList.size() == 1);
        assertEquals("g2", mall.goodsList.get(0).id);
        assertEquals("9.50", mall.goodsList.get(0).price);
        assertTrue(mall.historyStore.getRecords().contains("tea"));
    }
}
