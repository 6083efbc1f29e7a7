package com.ralreno.oncon.app.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.Waits;
import com.ralreno.oncon.activity.IMListFragmentActivity;
import com.ralreno.oncon.api.XmppTestServer;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.data.db.DatabaseMan;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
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
        Waits.until("the peer's conversation", new Callable<Boolean>() {
            public Boolean call() {
                return list.threadList.size() == 1;
            }
        });
        ChatTypes thread = list.threadList.get(0);
        assertEquals(b, thread.username);
        assertEquals("hello list", thread.getLastMessage().textContent);
        assertTrue(StartDriver.texts(screen).toString().contains("hello list"));
    }

    /** The older list (IMListActivity on ImData), after a login on the login screen; "+" opens the pick of a new chat. */
    @Test
    public void listsConversationsAndPlusOpensNewChat() throws Exception {
        JSONObject me = driver.backend.register("13900040031", "pw31");
        JSONObject other = driver.backend.register("13900040032", "pw32");
        assertNotNull(StartDriver.login("13900040031", "pw31"));
        IMListActivity list = StartDriver.launch(new Intent(StartDriver.app(), IMListActivity.class));
        long end = System.currentTimeMillis() + 30000;
        while (ServiceManager.getInstance().connection.getConnectionStatus() != 0 && System.currentTimeMillis() < end) {
            StartDriver.idle();
            Thread.sleep(100);
        }
        assertEquals("IM not logged in", 0, ServiceManager.getInstance().connection.getConnectionStatus());

        peer = XmppTestServer.peer(other);
        Message m = new Message(JidCreate.entityBareFrom(me.getString("imusername") + "@localhost"), Message.Type.chat);
        m.setBody("hello old list");
        peer.sendStanza(m);
        ListView rows = (ListView) list.findViewById(R.id.im_thread_list_DLL);
        end = System.currentTimeMillis() + 30000;
        while (rows.getAdapter().getCount() - rows.getHeaderViewsCount() < 1 && System.currentTimeMillis() < end) {
            StartDriver.idle();
            Thread.sleep(100);
        }
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount());
        assertTrue(StartDriver.texts(list).toString(), StartDriver.texts(list).toString().contains("hello old list"));

        StartDriver.click(list, R.id.common_title_TV_right);
        Intent next = StartDriver.nextStarted(5000);
        assertEquals(ContactMsgCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("launch", 0));
    }
}
