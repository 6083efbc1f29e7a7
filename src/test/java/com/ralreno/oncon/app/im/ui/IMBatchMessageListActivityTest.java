package com.ralreno.oncon.app.im.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.Waits;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.data.db.DatabaseMan;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ServiceManager;

/**
 * A batch (mass) message: the sender picks two of his chats in the message center of the search
 * screen, sends one text to both, and each receiver, logged in later, finds it in the chat with
 * the sender in the Messages tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class IMBatchMessageListActivityTest {

    private StartDriver driver;
    private AppUsers users;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        users = new AppUsers(driver);
    }

    @After
    public void tearDown() {
        ServiceManager.disconnect();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @Test
    public void batchTextReachesBothReceivers() throws Exception {
        String a = AppUsers.newMobile();
        String b = AppUsers.newMobile();
        String c = AppUsers.newMobile();
        users.register(a, "pwa111", "Ann");
        users.register(b, "pwb111", "Bob");
        users.register(c, "pwc111", "Cid");
        FragmentMainActivity main = users.login(a, "pwa111");
        for (String peer : new String[]{b, c}) {
            IMMessageListActivity chat = AppUsers.openChat(main, peer);
            AppUsers.type(chat, "hi");
            AppUsers.waitForSent(chat.messages, "hi");
        }

        ContactSearchActivity search = StartDriver.launch(new Intent(StartDriver.app(), ContactSearchActivity.class));
        StartDriver.click(search, R.id.common_title_TV_right);
        ContactMsgCenterActivity center = StartDriver.follow(5000);
        for (int i = 0; i < center.chats.size(); i++) {
            String peer = center.chats.get(i).username;
            if (peer.equals(b) || peer.equals(c)) {
                center.listView.performItemClick(null, i, i);
            }
        }
        StartDriver.click(center, R.id.common_title_TV_right);
        IMBatchMessageListActivity batch = StartDriver.follow(5000);
        assertEquals(2, batch.onconId.split(",").length);
        AppUsers.type(batch, "to you both");
        AppUsers.waitForSent(batch.messages, "to you both");
        AppUsers.waitForShownOnce(batch, "to you both");
        users.logout();

        for (String[] receiver : new String[][]{{b, "pwb111"}, {c, "pwc111"}}) {
            main = users.login(receiver[0], receiver[1]);
            final IMListFragment tab = AppUsers.tab(main, IMListFragment.class);
            final String sender = a;
            Waits.until("the batch text at " + receiver[0], new Callable<Boolean>() {
                public Boolean call() {
                    return tab.threadList.size() > 0 && sender.equals(tab.threadList.get(0).username)
                            && "to you both".equals(tab.threadList.get(0).getLastMessage().textContent);
                }
            });
            users.logout();
        }
    }

    /** The settings of a batch chat list each receiver in the grid, none labelled as a customer. */
    @Test
    public void batchSettingsShowTheReceivers() throws Exception {
        String a = AppUsers.newMobile();
        String b = AppUsers.newMobile();
        String c = AppUsers.newMobile();
        users.register(a, "pwa311", "Ann");
        users.login(a, "pwa311");
        Intent intent = new Intent(StartDriver.app(), IMBatchSettingActivity.class);
        intent.putExtra("onconid", b + "," + c);
        IMBatchSettingActivity settings = StartDriver.launch(intent);
        assertEquals(2, settings.gridAdapter.getCount());
        for (int i = 0; i < 2; i++) {
            View cell = settings.gridAdapter.getView(i, null, settings.gridView);
            assertEquals(View.INVISIBLE, cell.findViewById(R.id.role).getVisibility());
        }
    }
}
