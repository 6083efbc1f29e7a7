package com.ralreno.oncon.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.PersonAppData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class AppHelpersTest {

    @After
    public void tearDown() {
        DatabaseMan.getInstance().close();
    }

    private static PersonAppData app(String id, String category, int location) {
        PersonAppData data = new PersonAppData();
        data.app_id = id;
        data.app_name = "app " + id;
        data.app_transact_key = "key-" + id;
        data.categoryId = category;
        data.location = location;
        data.upd_time = "2024-01-01 10:00:00";
        return data;
    }

    /** The app center caches classes by code and pages the apps of a class. */
    @Test
    public void appCenterCache() {
        AllAppHelper helper = new AllAppHelper("u1");
        AppClassData cls = new AppClassData();
        cls.code = "c1";
        cls.name = "Office";
        cls.upd_time = "2024-01-01 10:00:00";
        helper.addAppClass(cls);
        cls.name = "Work";
        helper.addAppClass(cls);
        assertEquals(1, helper.findAppClass().size());
        assertEquals("Work", helper.findAppClass().get(0).name);
        assertEquals("2024-01-01 10:00:00", helper.findAppClassUpdateTime());
        assertEquals("", helper.findADUpdateTime());

        for (int i = 0; i < 5; i++) {
            helper.addApp("c1", "1", "s", app("a" + i, "", 0));
        }
        assertEquals(2, helper.findAllApp(0, 2, "c1", "1", "s").size());
        assertEquals("a4", helper.findAllApp(2, 2, "c1", "1", "s").get(0).app_id);
        helper.delApp("c1", "1", "s");
        assertEquals(0, helper.findAllApp(null, 2, "c1", "1", "s").size());
    }

    /** Personal apps: reloading the org apps drops their categories but keeps light apps. */
    @Test
    public void personalApps() {
        MyAppHelper helper = new MyAppHelper("u1");
        helper.addViewListCategory("100", "Office");
        helper.addApp("E1", "emp", app("a1", "100", 0));
        helper.addApp("E1", "emp", app("w1", "200", 1));

        assertEquals("key-a1", helper.findTranKey("a1"));
        assertEquals("", helper.findTranKey("zz"));
        assertEquals(1, helper.findAllAppByCategoryId("E1", "emp", "100").size());
        assertEquals(2, helper.findAllApp("E1", "emp").size());
        assertEquals(1, helper.findAllPersonApp("E1", "emp").size());
        assertEquals("2024-01-01 10:00:00", helper.findUpdateTime("E1", "emp"));

        helper.delApp();
        assertEquals(0, helper.findAllviewListCategory().size());
        assertNull(helper.findApp("a1"));
        assertEquals(1, helper.findAllApp("E1", "emp").size());
    }

    /** Only the latest notice of an app is kept. */
    @Test
    public void appNotices() {
        MyAppHelper helper = new MyAppHelper("u1");
        helper.addAppNoti("a1", "num=2");
        helper.addAppNoti("a1", "num=5");
        helper.addAppNoti("a2", "num=1");
        assertEquals(2, helper.getAppNoti().size());
        assertEquals("a1", helper.getAppNoti().get("a1").app_id);
        helper.delAppNoti("a1");
        assertEquals(1, helper.getAppNoti().size());
    }
}
