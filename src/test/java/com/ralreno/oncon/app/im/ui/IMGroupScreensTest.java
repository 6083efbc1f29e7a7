package com.ralreno.oncon.app.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.SIXmppGroupChat;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.XmppTestServer;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.GroupManager;
import com.ralreno.oncon.api.core.im.packet.ArrivedPacket;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AtData;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.linphone.core.Call;

import unnamed.AppHelper;
import unnamed.ChatManager;
import unnamed.ConfirmDialog;
import unnamed.ServiceManager;
import unnamed.SipCallManager;

/**
 * The group screens of a logged-in user against prosody and the backend replacement: a group of
 * the user (owner) and two members, made as the app makes it (a room of the server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class IMGroupScreensTest {

    private StartDriver driver;
    private XMPPTCPConnection peer;
    private String me, b, c, groupId;
    private JSONObject userB;

    @Before
    public void setUp() throws Exception {
        XmppTestServer.start();
        driver = new StartDriver();
        String n = String.valueOf(System.nanoTime() % 100000);
        JSONObject a = driver.backend.register("1391" + n + "1", "pwa");
        userB = driver.backend.register("1391" + n + "2", "pwb");
        JSONObject userC = driver.backend.register("1391" + n + "3", "pwc");
        me = a.getString("imusername");
        b = userB.getString("imusername");
        c = userC.getString("imusername");
        AccountData acc = AccountData.getInstance();
        acc.setUsername(me);
        acc.setBindphonenumber(me);
        acc.setPassword("pwa");
        acc.setIMUsername(me);
        acc.setIMPassword(a.getString("impassword"));
        AppHelper.reconnectIm();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ServiceManager.getInstance().connection.getConnectionStatus() == 0;
            }
        });
        ChatManager.getInstance();
        ArrayList<String> members = new ArrayList<String>();
        members.add(b);
        members.add(c);
        groupId = GroupManager.getInstance().createGroupChat(new SIXmppGroupInfo(null, "team", null, members)).groupid;
        StartDriver.idle();
    }

    @After
    public void tearDown() throws Exception {
        if (peer != null) {
            peer.disconnect();
        }
        ServiceManager.disconnect();
        driver.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150 && !condition.call(); i++) {
            Thread.sleep(100);
            StartDriver.idle();
        }
        assertTrue("timed out", condition.call());
    }

    private Intent screen(Class<?> cls, String key, String value) {
        return new Intent(StartDriver.app(), cls).putExtra(key, value);
    }

    /** Removing a member takes him out of the room; the owner's exit dissolves the group and closes the settings. */
    @Test
    public void settingsRemoveMemberAndExit() throws Exception {
        final IMGroupMemDelActivity del = StartDriver.launch(screen(IMGroupMemDelActivity.class, "groupId", groupId));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return del.memberAdapter != null && del.memberAdapter.getCount() == 3;
            }
        });
        for (int i = 0; i < del.memberAdapter.getCount(); i++) {
            if (c.equals(((String[]) del.memberAdapter.getItem(i))[0])) {
                del.memberAdapter.getView(i, null, del.friendListView).performClick();
            }
        }
        assertEquals(1, del.selectedMembers.size());
        StartDriver.click(del, R.id.common_title_TV_right);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return del.isFinishing();
            }
        });
        assertEquals("none", GroupManager.getInstance().check_chatroom_role(groupId, c));

        final IMGroupSettingActivity settings = StartDriver.launch(screen(IMGroupSettingActivity.class, "onconid", groupId));
        assertTrue(settings.memberCountText.getText().toString().contains("2"));
        StartDriver.click(settings, R.id.settingExitBtn);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        dialog.confirmView.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return settings.isFinishing();
            }
        });
        assertNull(IMDataDB.getInstance().getGroupById(groupId));
        assertNull(ChatManager.getInstance().getGroup(groupId));
    }

    /** The @ picker lists the group's members by name and answers the tapped one. */
    @Test
    public void memberListAnswersPickedMember() throws Exception {
        final IMGroupMemberListActivity list = StartDriver.launch(screen(IMGroupMemberListActivity.class, "groupId", groupId));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.members.size() == 3 && list.adapter.getItemCount() > 3;
            }
        });
        ViewGroup rows = (ViewGroup) ((ViewGroup) list.contactList).getChildAt(0);
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 800, 2000);
        View picked = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.member_name);
            if (name != null && b.equals(name.getText().toString())) {
                picked = rows.getChildAt(i);
            }
        }
        assertNotNull("no row of " + b, picked);
        picked.performClick();
        assertEquals(10001, shadowOf(list).getResultCode());
        AtData at = (AtData) shadowOf(list).getResultIntent().getSerializableExtra("atData");
        assertEquals(b, at.membermobile);
        assertEquals("@" + b + " ", at.memberName);
    }

    /** A member's read receipt moves him to the read part of the message's read list. */
    @Test
    public void readListShowsReceipts() throws Exception {
        final SIXmppMessage sent = new SIXmppGroupChat(groupId).sendTextMessage("read me", null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IMDataDB.getInstance().getMessageById(groupId, sent.id) != null;
            }
        });
        peer = XmppTestServer.peer(userB);
        Message receipt = new Message(JidCreate.entityBareFrom(me + "@localhost"), Message.Type.chat);
        receipt.setStanzaId(sent.id);
        receipt.setThread(groupId);
        receipt.addExtension(new ArrivedPacket("2"));
        peer.sendStanza(receipt);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IMDataDB.getInstance().getMessageReaders(groupId, sent.id).contains(b);
            }
        });

        IMMessageReadListActivity read = StartDriver.launch(screen(IMMessageReadListActivity.class, "onconid", groupId)
                .putExtra("msgId", sent.id));
        assertEquals(1, read.readList.size());
        assertEquals(b, read.readList.get(0));
        assertEquals(1, read.noReadList.size());
        assertEquals(c, read.noReadList.get(0));
        assertEquals(View.VISIBLE, read.readGrid.getVisibility());
        assertEquals(1, read.noReadGrid.getAdapter().getCount());
    }

    /** The intercom of the chat's panel opens the intercom screen, which calls the group's intercom; exit hangs up. */
    @Test
    public void intercomOpensFromChat() throws Exception {
        // Robolectric's default network is a 2G (EDGE) mobile one, on which the app places no call.
        shadowOf((ConnectivityManager) StartDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        SipCallManager.getService();
        IMGroupMessageListActivity chat = StartDriver.launch(screen(IMGroupMessageListActivity.class, "data", groupId));
        chat.inputBar.moreBar.localItemClickListener.onItemClick(null, null, 0, R.drawable.btn_im_intercom);
        Intent next = StartDriver.nextStarted(2000);
        assertNotNull("no screen started", next);
        assertEquals(IMIntercomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(groupId, next.getStringExtra("number"));

        IMIntercomActivity intercom = StartDriver.launch(next);
        Call call = SipCallManager.getCore().getCurrentCall();
        assertNotNull("no intercom call", call);
        assertEquals("1*" + groupId, call.getCallLog().getToAddress().getUsername());
        StartDriver.click(intercom, R.id.common_title_TV_right);
        android.app.AlertDialog exit = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StartDriver.idle();
        assertTrue(intercom.isFinishing());
        assertNull(SipCallManager.getCore().getCurrentCall());
    }
}
