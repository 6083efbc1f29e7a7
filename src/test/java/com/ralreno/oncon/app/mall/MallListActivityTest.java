package com.ralreno.oncon.app.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.AppCenterPath;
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
 * The mall (the enterprise app "native://mall" of the app center): the categories and the goods
 * of "all" from the mall server, then a search by name, which the search history keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class MallListActivityTest {

    private static final String MOBILE = "13900090011";
    private StartDriver driver;
    private FragmentMainActivity main;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        main = MusicTests.register(driver, MOBILE, "secret1", "Ann");
        AppCenterPath.offer(driver, MOBILE, "mall", "Mall", "native://mall");
        driver.backend.appsApi.mallCategories.put(new JSONObject().put("id", "c1").put("name", "Fruit"))
                .put(new JSONObject().put("id", "c2").put("name", "Tea"));
        driver.backend.appsApi.mallGoods.put(new JSONObject().put("id", "g1").put("name", "Apple").put("price", "3.00")
                .put("image_url", "").put("category_id", "c1"))
                .put(new JSONObject().put("id", "g2").put("name", "Green tea").put("price", "9.50")
                        .put("image_url", "").put("category_id", "c2"));
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
    }

    @Test
    public void categoriesGoodsAndSearch() throws Exception {
        final MallListActivity mall = StartDriver.launch(AppCenterPath.open(main, "Mall"));
        Waits.until("the categories and the goods of all", () -> mall.categoryNames.size() == 3 && mall.goodsList.size() == 2);
        assertEquals("Fruit", mall.categoryNames.get(1));

        mall.titleView.searchView.editText.setText("tea");
        mall.titleView.searchView.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Waits.until("the goods found by \"tea\"", () -> mall.goodsList.size() == 1);
        assertEquals("g2", mall.goodsList.get(0).id);
        assertEquals("9.50", mall.goodsList.get(0).price);
        assertTrue(mall.historyStore.getRecords().contains("tea"));
    }
}
