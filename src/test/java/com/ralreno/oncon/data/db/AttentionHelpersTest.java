package com.ralreno.oncon.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.activity.attention.AttentionPhoneBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AttentionBean;

/**
 * The follows of an account: a follow is stored once per followed person and found by the pair,
 * an unfollow removes it; the kept phone contacts are replaced and removed by account and mobile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class AttentionHelpersTest {

    @After
    public void tearDown() {
        DatabaseMan.getInstance().close();
    }

    @Test
    public void followsAreStoredFoundAndRemovedByThePair() {
        AttentionAdHelper helper = new AttentionAdHelper("u1");
        AttentionBean bean = new AttentionBean();
        bean.account = "13800000001";
        bean.attentionAccount = "13900000009";
        bean.nickName = "Singer";
        bean.characterIndex = "singer";
        helper.insertMyAttention(bean);
        bean.nickName = "Singer 2";
        helper.insertMyAttention(bean);

        assertEquals("Singer 2", helper.getAttentionByAccount("13800000001", "13900000009").nickName);
        assertEquals(1, helper.db.rawQuery("select * from myattention", null).getCount());
        assertNull(helper.getAttentionByAccount("13800000002", "13900000009"));
        helper.delMyAttention("13800000001", "13900000009");
        assertNull(helper.getAttentionByAccount("13800000001", "13900000009"));

        AttentionPhoneHelper phones = new AttentionPhoneHelper("u1");
        phones.insertBean(new AttentionPhoneBean("13800000001", "13900000009", "1", "Singer", "singer", "", "", ""));
        phones.insertBean(new AttentionPhoneBean("13800000001", "13900000009", "1", "Singer", "singer", "", "", ""));
        assertEquals(1, phones.db.rawQuery("select * from attention_phone", null).getCount());
        phones.deleteBean("13800000001", "13900000009");
        assertEquals(0, phones.db.rawQuery("select * from attention_phone", null).getCount());
    }
}
