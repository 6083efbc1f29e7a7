package com.ralreno.oncon.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.listener.IMLoginListener;
import com.ralreno.oncon.api.core.im.listener.IMLoginoutListener;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.api.core.im.manager.GroupManager;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.EntityJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AppHelper;

/**
 * The IM core against the local prosody: login after the app login, single chat both ways into the
 * history the conversation list reads, and a group (room) conversation. The peer is a plain
 * session of a second registered user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class SIXmppConnectionTest {

    private Context context;
    private XMPPTCPConnection peer;

    @BeforeClass
    public static void startServer() throws Exception {
        XmppTestServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        XmppTestServer.stop();
    }

    @After
    public void tearDown() {
        ConnectionManager.getInstance().logout(true);
        IMDataDB.close();
        if (peer != null) {
            peer.disconnect();
        }
    }

    /** Logs the user in through the app's connection; answers null on success, else the error code. */
    private IMLoginoutListener.ERRORCODE login(SIXmppConnection conn, String user, String password) throws Exception {
        final BlockingQueue<Object> result = new LinkedBlockingQueue<Object>();
        conn.login(new SIXmppAccout(user, password, "android"), new IMLoginListener() {
            @Override
            public void onSuccess() {
                result.add("ok");
            }

            @Override
            public void onError(IMLoginoutListener.ERRORCODE errorcode, String errorMsg) {
                result.add(errorcode);
            }
        });
        Object r = result.poll(30, TimeUnit.SECONDS);
        assertNotNull("no login result", r);
        return "ok".equals(r) ? null : (IMLoginoutListener.ERRORCODE) r;
    }

    private SIXmppConnection connect(JSONObject user) throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Earlier tests of this JVM leave their IM core behind: their screens' receive listeners,
        // and messages still queued for their accounts (their main looper is gone).
        ListenerManager.instance = null;
        ConnectionManager.getInstance().p2pListener.messages.clear();
        AppHelper.loadServerConfig(context, "http://127.0.0.1:1");
        SIXmppConnection conn = new SIXmppConnection(context);
        assertEquals(null, login(conn, user.getString("imusername"), user.getString("impassword")));
        return conn;
    }

    @Test
    public void loginAfterAppLoginAndRefusal() throws Exception {
        JSONObject a = XmppTestServer.register("13900000001");
        SIXmppConnection conn = connect(a);
        assertEquals(0, conn.getConnectionStatus());
        assertTrue(ConnectionManager.getInstance().isConnected());

        conn.logout(true);
        assertEquals(1, conn.getConnectionStatus());
        assertEquals(IMLoginoutListener.ERRORCODE.LOGIN_FAILED, login(conn, a.getString("imusername"), "wrong"));
        assertEquals(1, conn.getConnectionStatus());
    }

    @Test
    public void singleChatBothWaysIntoHistory() throws Exception {
        JSONObject a = XmppTestServer.register("13900000011");
        JSONObject b = XmppTestServer.register("13900000012");
        String bId = b.getString("imusername");
        SIXmppConnection conn = connect(a);
        peer = XmppTestServer.peer(b);
        final BlockingQueue<Message> atPeer = new LinkedBlockingQueue<Message>();
        peer.addSyncStanzaListener(new StanzaListener() {
            @Override
            public void processStanza(Stanza s) {
                if (((Message) s).getBody() != null) {
                    atPeer.add((Message) s);
                }
            }
        }, MessageTypeFilter.CHAT);
        final BlockingQueue<SIXmppMessage> atApp = new LinkedBlockingQueue<SIXmppMessage>();
        conn.addReceivedMessageListener(new SIXmppReceiveMessageListener() {
            @Override
            public void receiveMessage(String onconid, SIXmppMessage message) {
                atApp.add(message);
            }

            @Override
            public void viewMessage(String onconid, ArrayList<SIXmppMessage> messages) {
            }
        });

        SIXmppMessage sent = conn.createChat(bId).sendTextMessage("hello b");
        Message got = atPeer.poll(15, TimeUnit.SECONDS);
        assertNotNull("peer got nothing", got);
        assertEquals("hello b", got.getBody());
        assertEquals(SIXmppMessage.SendStatus.STATUS_SENT, sent.status);

        Message reply = new Message(JidCreate.entityBareFrom(a.getString("imusername") + "@localhost"), Message.Type.chat);
        reply.setBody("hello a");
        peer.sendStanza(reply);
        SIXmppMessage in = atApp.poll(15, TimeUnit.SECONDS);
        assertNotNull("app got nothing", in);
        assertEquals("hello a", in.textContent);
        assertEquals(bId, in.from);

        SIXmppHistoryManager history = new SIXmppHistoryManager(context, a.getString("imusername"));
        ArrayList<SIXmppMessage> thread = history.getMsgByLimit(bId, 0, 10, "asc");
        assertEquals(2, thread.size());
        assertEquals(SIXmppMessage.SourceType.SEND_MESSAGE, thread.get(0).sourceType);
        assertEquals("hello a", thread.get(1).textContent);
        ArrayList<SIXmppThreadInfo> threads = history.getUsernames(0, -1);
        assertEquals(1, threads.size());
        assertEquals(bId, threads.get(0).username);
        assertEquals(1, threads.get(0).newmsgcount);
    }

    @Test
    public void groupChatInRoom() throws Exception {
        JSONObject a = XmppTestServer.register("13900000021");
        JSONObject b = XmppTestServer.register("13900000022");
        final String bId = b.getString("imusername");
        SIXmppConnection conn = connect(a);
        peer = XmppTestServer.peer(b);
        final BlockingQueue<MultiUserChat> joined = new LinkedBlockingQueue<MultiUserChat>();
        MultiUserChatManager.getInstanceFor(peer).addInvitationListener(new InvitationListener() {
            @Override
            public void invitationReceived(XMPPConnection c, MultiUserChat room, EntityJid inviter, String reason,
                    String password, Message message, MUCUser.Invite invitation) {
                try {
                    room.join(Resourcepart.from(bId + "_pc"));
                    joined.add(room);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        final BlockingQueue<SIXmppMessage> atApp = new LinkedBlockingQueue<SIXmppMessage>();
        conn.addReceivedMessageListener(new SIXmppReceiveMessageListener() {
            @Override
            public void receiveMessage(String onconid, SIXmppMessage message) {
                atApp.add(message);
            }

            @Override
            public void viewMessage(String onconid, ArrayList<SIXmppMessage> messages) {
            }
        });

        ArrayList<String> members = new ArrayList<String>();
        members.add(bId);
        SIXmppGroupInfo group = GroupManager.getInstance().createGroupChat(new SIXmppGroupInfo(null, "team", null, members));
        assertNotNull(group);
        MultiUserChat room = joined.poll(15, TimeUnit.SECONDS);
        assertNotNull("peer was not invited", room);
        final BlockingQueue<Message> atPeer = new LinkedBlockingQueue<Message>();
        room.addMessageListener(new org.jivesoftware.smack.MessageListener() {
            @Override
            public void processMessage(Message m) {
                if (m.getBody() != null) {
                    atPeer.add(m);
                }
            }
        });

        new SIXmppGroupChat(group.groupid).sendTextMessage("hi team", null);
        Message got = atPeer.poll(15, TimeUnit.SECONDS);
        assertNotNull("peer got nothing", got);
        assertEquals("hi team", got.getBody());

        room.sendMessage("hi a");
        SIXmppMessage in = atApp.poll(15, TimeUnit.SECONDS);
        assertNotNull("app got nothing", in);
        assertEquals("hi a", in.textContent);
        assertEquals(bId, in.from);
        assertEquals(SIXmppThreadInfo.Type.GROUP, in.chatType);

        ArrayList<SIXmppMessage> thread = new SIXmppHistoryManager(context, a.getString("imusername"))
                .getMsgByLimit(group.groupid, 0, 10, "asc");
        assertEquals(2, thread.size());
        assertEquals("team", IMDataDB.getInstance().getGroupById(group.groupid).name);
    }
}
