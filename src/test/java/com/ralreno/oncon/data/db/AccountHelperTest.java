package com.ralreno.oncon.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AccountDataStruct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AccountHelperTest {

    @After
    public void tearDown() {
        DatabaseMan.getInstance().close();
    }

    private static AccountDataStruct account(String username, String mobile) {
        AccountDataStruct acc = new AccountDataStruct();
        acc.setUsername(username);
        acc.setBindphonenumber(mobile);
        acc.setPassword("pw");
        acc.setSessionId("s-" + username);
        return acc;
    }

    /** A login is saved once per user name, the latest login first; auto-login reads it back. */
    @Test
    public void loginIsSavedAndLatestComesFirst() throws Exception {
        AccountHelper helper = new AccountHelper();
        helper.add(account("alice", "13800000001"));
        Thread.sleep(2);
        helper.add(account("bob", "13800000002"));
        Thread.sleep(2);
        helper.add(account("alice", "13800000001"));

        ArrayList<AccountDataStruct> recent = helper.findRecentLogin();
        assertEquals(2, recent.size());
        assertEquals("alice", recent.get(0).getUsername());
        assertEquals("s-alice", recent.get(0).getSessionId());
        assertEquals("alice", AccountData.getInstance().getLastUsername());
        assertEquals("13800000001", AccountData.getInstance().getLastBindphonenumber());

        AccountData.getInstance().copy(recent.get(0));
        assertEquals("13800000001", AccountData.getInstance().getBindphonenumber());
        AccountData.getInstance().clearCurrAcc();
        assertEquals("", AccountData.getInstance().getUsername());
    }

    /** Switching account forgets the last login (no auto-login) but keeps the saved accounts. */
    @Test
    public void clearLastAccStopsAutoLogin() {
        AccountHelper helper = new AccountHelper();
        helper.add(account("carol", "13800000003"));
        AccountData.getInstance().clearLastAcc();

        assertEquals("", AccountData.getInstance().getLastUsername());
        assertTrue(helper.findRecentLogin().isEmpty());
        assertEquals(1, helper.findAll().size());
    }

    /** Password, contact-sync time and the message-cleanup check time reach the stored account. */
    @Test
    public void storedAccountIsUpdated() {
        AccountHelper helper = new AccountHelper();
        helper.add(account("dave", "13800000004"));
        helper.updatePassword("new", "x", "13800000004");
        helper.modifyLastTime("0", "dave");
        AccountData.getInstance().copy(helper.findAll().get(0));
        AccountData.getInstance().setCheckTime("1700000000000");

        AccountDataStruct stored = helper.findAll().get(0);
        assertEquals("new", stored.getPassword());
        assertEquals("0", stored.getLasttime());
        assertEquals("1700000000000", stored.getCheckTime());
    }
}
