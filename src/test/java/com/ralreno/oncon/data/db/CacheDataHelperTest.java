package com.ralreno.oncon.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.data.CacheInfoData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class CacheDataHelperTest {

    @After
    public void tearDown() {
        DatabaseMan.getInstance().close();
    }

    /** Saved items wait for upload; uploaded ones leave the queue, failed ones stay in it. */
    @Test
    public void uploadQueueFollowsStatus() {
        CacheDataHelper helper = new CacheDataHelper("u1");
        helper.addData("app", "fn", "i1", "t", "c1", "");
        helper.addData("app", "fn", "i2", "t", "c2", "");
        helper.addData("app", "fn", "i3", "t", "c3", "");
        assertEquals(3, helper.findAllData4Upload().size());

        CacheInfoData done = helper.findByItemId("i1");
        done.status = "4";
        done.uploadResult = "file-1";
        helper.changeDataStatus(done, false);
        CacheInfoData failed = helper.findByItemId("i2");
        failed.status = "3";
        helper.changeDataStatus(failed, false);

        assertEquals(2, helper.findAllData4Upload().size());
        assertEquals("file-1", helper.findByItemId("i1").uploadResult);
        assertEquals(1, helper.findAllData("app", "fn", "4").size());
        assertEquals("i2", helper.findAllDataByLimit("app", "fn", 1, 1).keySet().iterator().next());

        helper.deleteByItemStatus("app", "fn", "1");
        assertNull(helper.findByItemId("i3"));
        helper.deleteAll();
        assertEquals(0, helper.findAllData("app", "fn").size());
    }
}
