package com.ralreno.oncon.app.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.FragmentMainActivity;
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
 * The one-to-one chat between two users registered through the app: B opens the chat with A as
 * a page's script does (YXEvent.openChattingView) and sends a text; A, logged in later, finds it
 * in the Messages tab, opens the chat from there and answers; B sees the answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class IMMessageListActivityTest {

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
    public void textBothWays() throws Exception {
        String a = AppUsers.newMobile();
        String b = AppUsers.newMobile();
        users.register(a, "pwa111", "Ann");
        users.register(b, "pwb111", "Bob");

        FragmentMainActivity main = users.login(b, "pwb111");
        IMMessageListActivity chat = AppUsers.openChat(main, a);
        AppUsers.type(chat, "hello ann");
        AppUsers.waitForSent(chat.messages, "hello ann");
        AppUsers.waitForShownOnce(chat, "hello ann");
        assertMessagesTabShows(main, a, "hello ann");
        users.logout();

        main = users.login(a, "pwa111");
        IMListFragment tab = assertMessagesTabShows(main, b, "hello ann");
        tab.listView.performItemClick(null, tab.listView.getHeaderViewsCount(), 0);
        chat = StartDriver.follow(5000);
        assertEquals(b, chat.onconId);
        AppUsers.waitForShownOnce(chat, "hello ann");
        AppUsers.type(chat, "hi bob");
        AppUsers.waitForSent(chat.messages, "hi bob");
        AppUsers.waitForShownOnce(chat, "hi bob");
        users.logout();

        main = users.login(b, "pwb111");
        assertMessagesTabShows(main, a, "hi bob");
        chat = AppUsers.openChat(main, a);
        AppUsers.waitForShownOnce(chat, "hi bob");
        AppUsers.waitForShownOnce(chat, "hello ann");
    }

    /** Blanks typed into the chat are not sent: the chat says so and stays empty. */
    @Test
    public void blankTextIsNotSent() throws Exception {
        String a = AppUsers.newMobile();
        users.register(a, "pwa111", "Ann");
        FragmentMainActivity main = users.login(a, "pwa111");
        IMMessageListActivity chat = AppUsers.openChat(main, AppUsers.newMobile());
        AppUsers.type(chat, "   ");
        assertEquals("消息不能为空", StartDriver.lastToast());
        Thread.sleep(500);
        StartDriver.idle();
        assertEquals(0, chat.messages.size());
        assertEquals(null, chat.conversation.getLastMessage());
    }

    /** The Messages tab of the main screen lists the chat with the peer, its last message shown. */
    private static IMListFragment assertMessagesTabShows(FragmentMainActivity main, final String peer, final String text)
            throws Exception {
        final IMListFragment tab = AppUsers.tab(main, IMListFragment.class);
        AppUsers.waitFor("the chat with " + peer + " in the Messages tab", new Callable<Boolean>() {
            public Boolean call() {
                return tab.threadList.size() > 0 && peer.equals(tab.threadList.get(0).username)
                        && text.equals(tab.threadList.get(0).getLastMessage().textContent);
            }
        });
        assertTrue(StartDriver.texts(main).toString(), StartDriver.texts(main).contains(text));
        return tab;
    }
}
