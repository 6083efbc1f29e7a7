package com.ralreno.oncon.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.data.BizFuncData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.PersonInfoData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import unnamed.CouponData;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class SmallHelpersTest {

    @After
    public void tearDown() {
        DatabaseMan.getInstance().close();
    }

    private static LinkManFriend friend(String id, String remark, String pinyin, String mobile) {
        LinkManFriend f = new LinkManFriend();
        f.id = id;
        f.remark = remark;
        f.pinyin = pinyin;
        f.mobile = mobile;
        return f;
    }

    /** The server's friend list replaces the local one; search and remark changes follow. */
    @Test
    public void friends() {
        LinkManHelper helper = new LinkManHelper("u1");
        helper.add(friend("old", "Old", "old", "1"));
        ArrayList<LinkManFriend> list = new ArrayList<LinkManFriend>();
        list.add(friend("f2", "Wang", "wang", "13700000002"));
        list.add(friend("f1", "An", "an", "13700000001"));
        helper.init(list);

        assertEquals(2, helper.findAll().size());
        assertEquals("f1", helper.findAll().get(0).id);
        assertNull(helper.findById("old"));
        assertEquals("f2", helper.findAll("wan").get(0).id);
        LinkManFriend f = helper.findByMobile("13700000001");
        f.remark = "Anna";
        helper.upd(f);
        assertEquals("Anna", helper.findById("f1").remark);
        helper.delById("f1");
        assertNull(helper.findById("f1"));
    }

    /** Avatar checks read back the stored photo and its time stamp. */
    @Test
    public void personAvatar() {
        PerInfoHelper helper = new PerInfoHelper(RuntimeEnvironment.getApplication(), "u1");
        assertFalse(helper.findPerExist("138"));
        helper.add("138", "", "t0");
        helper.updateAvatar("138", "small", "t1", "large", "t1");
        PersonInfoData data = helper.mobileFindPerson("138");
        assertEquals("small", data.avatarUrl);
        assertEquals("large", data.largeAvatarUrl);
        assertEquals("t1", data.timestamp);
        helper.updateTime("t2", "138");
        assertEquals("t2", helper.mobileFindPerson("138").timestamp);
    }

    /** Received and expired lucky packets are kept apart; a lookup fills in the sender. */
    @Test
    public void luckyPackets() {
        CouponData coupon = new CouponData();
        coupon.couponId = "c1";
        coupon.sender = "13600000000";
        new LuckyPacketExpiredHelper("u1").add(coupon);

        CouponData probe = new CouponData();
        probe.couponId = "c1";
        new LuckyPacketHelper("u1").find(probe);
        assertNull(probe.sender);
        new LuckyPacketExpiredHelper("u1").find(probe);
        assertEquals("13600000000", probe.sender);
    }

    /** Chat "more" buttons are listed per business in sort order with their sync time. */
    @Test
    public void moreFunctions() {
        MsgMoreFuncHelper helper = new MsgMoreFuncHelper("u1");
        assertEquals("", helper.findLastUpdTime());
        ArrayList<BizFuncData> list = new ArrayList<BizFuncData>();
        for (String sort : new String[]{"10", "2"}) {
            BizFuncData data = new BizFuncData();
            data.appid = "a" + sort;
            data.sort = sort;
            data.biz_code = "im";
            list.add(data);
        }
        helper.addApp(list);
        assertEquals("a2", helper.findAllByBizCode("im").get(0).appid);
        assertTrue(Long.parseLong(helper.findLastUpdTime()) > 0);
        helper.delAllApp();
        assertEquals(0, helper.findAllByBizCode("im").size());
    }

    /** A downloaded face class replaces its stored faces; the face bar lists one entry per class. */
    @Test
    public void faces() {
        String file = "{\"response\":["
                + "{\"class_name\":\"cat\",\"class_type\":\"1\",\"image_name\":\"c1\",\"image_url\":\"u1\"},"
                + "{\"class_name\":\"cat\",\"class_type\":\"1\",\"image_name\":\"c2\",\"image_url\":\"u2\"},"
                + "{\"class_name\":\"dog\",\"class_type\":\"1\",\"image_name\":\"d1\",\"image_url\":\"u3\"}]}";
        FaceHelper helper = FaceHelper.getInstance("u1");
        assertEquals(2, FaceHelper.parseFaceJsonFromNet(file, helper.db, "cat").size());
        FaceHelper.parseFaceJsonFromNet(file, helper.db, "cat");
        assertEquals(2, helper.findByClassNameAndNoClass("cat").size());
        assertEquals(1, FaceHelper.parseFaceJsonAddNewClass(file, helper.db).size());
        assertEquals(2, helper.findClassCountByType("1").size());
        assertEquals("u3", FaceHelper.parseFaceJsonFromNetToimage_name(file, helper.db, "d1").image_url);
    }
}
