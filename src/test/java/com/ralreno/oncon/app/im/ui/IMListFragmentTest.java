package com.ralreno.oncon.app.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.IMListFragmentActivity;
import com.ralreno.oncon.api.XmppTestServer;
import com.ralreno.oncon.data.db.DatabaseMan;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ChatTypes;
import unnamed.ServiceManager;

/**
 * A user logged in on the login screen: a peer's message (from the peer's other device) shows as
 * a conversation in the message list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class IMListFragmentTest {

    private StartDriver driver;
    private AppUsers users;
    private XMPPTCPConnection peer;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        users = new AppUsers(driver);
    }

    @After
    public void tearDown() throws Exception {
        if (peer != null) {
            peer.disconnect();
        }
        ServiceManager.disconnect();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @Test
    public void peerMessageShowsAsThread() throws Exception {
        String a = AppUsers.newMobile();
        String b = AppUsers.newMobile();
        users.register(a, "pwa111", "Ann");
        users.register(b, "pwb111", "Bob");
        users.login(a, "pwa111");

        peer = XmppTestServer.peer(driver.backend.users.get(b));
        Message m = new Message(JidCreate.entityBareFrom(a + "@localhost"), Message.Type.chat);
        m.setBody("hello list");
        peer.sendStanza(m);

        IMListFragmentActivity screen = StartDriver.launch(new Intent(StartDriver.app(), IMListFragmentActivity.class));
        final IMListFragment list = (IMListFragment) screen.getSupportFragmentManager().findFragmentById(
                com.ralreno.oncon.R.id.fragment_container);
        AppUsers.waitFor("the peer's conversation", new Callable<Boolean>() {
            public Boolean call() {
                return list.threadList.size() == 1;
            }
        });
        ChatTypes thread = list.threadList.get(0);
        assertEquals(b, thread.username);
        assertEquals("hello list", thread.getLastMessage().textContent);
        assertTrue(StartDriver.texts(screen).toString().contains("hello list"));
    }
}
