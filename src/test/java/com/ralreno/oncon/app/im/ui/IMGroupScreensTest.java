package com.ralreno.oncon.app.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.Waits;
import com.ralreno.oncon.activity.CreateGroupActivity;
import com.ralreno.oncon.activity.CreateGroupEditActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.GroupTypeListActivity;
import com.ralreno.oncon.activity.JoinGroupActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.XmppTestServer;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.GroupManager;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.linphone.core.Call;

import unnamed.ChatManager;
import unnamed.ConfirmDialog;
import unnamed.GroupListAdapter;
import unnamed.ServiceManager;
import unnamed.SipCallManager;

/**
 * The group screens against prosody and the backend replacement: three users registered through
 * the app; the first, logged in on the login screen, makes a group from the screens (group list,
 * new group, type, invitation of the two others picked from his chats) and is in its chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class IMGroupScreensTest {

    private StartDriver driver;
    private AppUsers users;
    private FragmentMainActivity main;
    private IMGroupMessageListActivity groupChat;
    private XMPPTCPConnection peer;
    private String me, b, c, groupId;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        users = new AppUsers(driver);
        me = AppUsers.newMobile();
        b = AppUsers.newMobile();
        c = AppUsers.newMobile();
        users.register(me, "pwa111", "Ann");
        users.register(b, "pwb111", "Bob");
        users.register(c, "pwc111", "Cid");
        main = users.login(me, "pwa111");
        groupId = makeGroup("team", b, c);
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

    /** Makes the group from the screens (AppUsers.makeGroup); answers its id, its chat open. */
    private String makeGroup(String name, String... members) throws Exception {
        groupChat = AppUsers.makeGroup(main, name, members);
        return groupChat.groupId;
    }

    /**
     * A text to the group shows once in the owner's open chat; each member logged in later opens
     * the group from the Messages tab and sees it once, and what is said while the chat is open
     * (from the owner's other device, and by the member) joins it once.
     */
    @Test
    public void groupTextShowsOnceForEachMember() throws Exception {
        AppUsers.type(groupChat, "hello team");
        AppUsers.waitForSent(groupChat.messages, "hello team");
        settle();
        AppUsers.waitForShownOnce(groupChat, "hello team");
        assertEquals(1, ChatManager.getInstance().threads.get(groupId).messages.size());
        users.logout();

        main = users.login(b, "pwb111");
        IMGroupMessageListActivity chat = openFromMessagesTab();
        AppUsers.waitForShownOnce(chat, "hello team");
        peer = XmppTestServer.peer(driver.backend.users.get(me));
        MultiUserChat room = MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(
                JidCreate.entityBareFrom(groupId + "@conference.localhost"));
        room.join(Resourcepart.from(me + "_pc"));
        room.sendMessage("still there?");
        AppUsers.waitForShownOnce(chat, "still there?");
        AppUsers.type(chat, "here");
        AppUsers.waitForSent(chat.messages, "here");
        settle();
        AppUsers.waitForShownOnce(chat, "here");
        assertEquals(3, chat.messages.size());
        users.logout();

        main = users.login(c, "pwc111");
        final IMGroupMessageListActivity chatC = openFromMessagesTab();
        Waits.until("the group's three messages", new Callable<Boolean>() {
            public Boolean call() {
                return chatC.messages.size() >= 3;
            }
        });
        assertEquals(3, chatC.messages.size());
        for (String text : new String[]{"hello team", "still there?", "here"}) {
            AppUsers.waitForShownOnce(chatC, text);
        }
    }

    /** Lets the chat's timed refresh run (once a second). */
    private static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** The group's row in the Messages tab, tapped: its chat. */
    private IMGroupMessageListActivity openFromMessagesTab() throws Exception {
        final IMListFragment tab = AppUsers.tab(main, IMListFragment.class);
        Waits.until("the group in the Messages tab", new Callable<Boolean>() {
            public Boolean call() {
                return position(tab) >= 0;
            }
        });
        tab.listView.performItemClick(null, tab.listView.getHeaderViewsCount() + position(tab), 0);
        return StartDriver.follow(5000);
    }

    private int position(IMListFragment tab) {
        for (int i = 0; i < tab.threadList.size(); i++) {
            if (groupId.equals(tab.threadList.get(i).username)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The chat's settings: removing a member takes him out of the room; the owner's exit
     * dissolves the group and closes the settings.
     */
    @Test
    public void settingsRemoveMemberAndExit() throws Exception {
        StartDriver.click(groupChat, R.id.common_title_TV_right);
        IMGroupSettingActivity settings = StartDriver.follow(5000);
        android.widget.ListAdapter cells = settings.memberGridView.getAdapter();
        for (int i = 0; i < cells.getCount(); i++) {
            if ("remove".equals(cells.getItem(i))) {
                settings.memberGridView.performItemClick(null, i, cells.getItemId(i));
            }
        }
        final IMGroupMemDelActivity del = StartDriver.follow(5000);
        Waits.until("the group's members", new Callable<Boolean>() {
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
        Waits.until("the member removed", new Callable<Boolean>() {
            public Boolean call() {
                return del.isFinishing();
            }
        });
        assertEquals("none", GroupManager.getInstance().check_chatroom_role(groupId, c));

        StartDriver.click(groupChat, R.id.common_title_TV_right);
        final IMGroupSettingActivity again = StartDriver.follow(5000);
        assertTrue(again.memberCountText.getText().toString().contains("2"));
        StartDriver.click(again, R.id.settingExitBtn);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        dialog.confirmView.performClick();
        Waits.until("the settings closed", new Callable<Boolean>() {
            public Boolean call() {
                return again.isFinishing();
            }
        });
        assertNull(IMDataDB.getInstance().getGroupById(groupId));
        assertNull(ChatManager.getInstance().getGroup(groupId));
    }

    /** A member invited by a number that has no account here is listed among the members without the client. */
    @Test
    public void settingsListMembersWithoutTheClient() throws Exception {
        final String ghost = AppUsers.newMobile();
        makeGroup("guests", b, ghost);
        StartDriver.click(groupChat, R.id.common_title_TV_right);
        IMGroupSettingActivity settings = StartDriver.follow(5000);
        StartDriver.click(settings, R.id.im_group_setting_Layout_uninstalled_client_member);
        final UnInstalledClientMemListActivity without = StartDriver.follow(5000);
        Waits.until("the member without the client", new Callable<Boolean>() {
            public Boolean call() {
                return without.names.size() == 1 && ghost.equals(without.names.get(0));
            }
        });
    }

    /**
     * The settings' invite row names the member without the client; once he is removed, the next
     * members query (all left have the client) hides the row.
     */
    @Test
    public void settingsInviteRowDropsRemovedMember() throws Exception {
        final String ghost = AppUsers.newMobile();
        String guests = makeGroup("guests", b, ghost);
        StartDriver.click(groupChat, R.id.common_title_TV_right);
        final IMGroupSettingActivity settings = StartDriver.follow(5000);
        Waits.until("the invite row naming " + ghost, () -> settings.inviteLayout.getVisibility() == View.VISIBLE
                && settings.inviteTextView.getText().toString().startsWith(ghost));
        android.widget.ListAdapter cells = settings.memberGridView.getAdapter();
        for (int i = 0; i < cells.getCount(); i++) {
            if ("remove".equals(cells.getItem(i))) {
                settings.memberGridView.performItemClick(null, i, cells.getItemId(i));
            }
        }
        final IMGroupMemDelActivity del = StartDriver.follow(5000);
        Waits.until("the group's members", () -> del.memberAdapter != null && del.memberAdapter.getCount() == 3);
        for (int i = 0; i < del.memberAdapter.getCount(); i++) {
            if (ghost.equals(((String[]) del.memberAdapter.getItem(i))[0])) {
                del.memberAdapter.getView(i, null, del.friendListView).performClick();
            }
        }
        StartDriver.click(del, R.id.common_title_TV_right);
        Waits.until("the member removed", () -> del.isFinishing());
        ServiceManager.getInstance().getConnection().chatroom_members_query(guests);
        Waits.until("the invite row hidden", () -> settings.inviteLayout.getVisibility() == View.GONE);
    }

    /** The settings fetch the group's messages and all messages kept by the server: both are taken in. */
    @Test
    public void settingsFetchMessages() throws Exception {
        assertEquals(View.VISIBLE, groupChat.findViewById(R.id.common_title_TV_right).getVisibility());
        StartDriver.click(groupChat, R.id.common_title_TV_right);
        IMGroupSettingActivity settings = StartDriver.follow(5000);
        for (int item : new int[]{R.string.sync_msg_for_current, R.string.sync_msg_for_all}) {
            StartDriver.click(settings, R.id.im_group_setting_RL_syncSevenDayMsg);
            android.widget.LinearLayout items = settings.syncPopupWindow.itemsView;
            for (int i = 0; i < items.getChildCount(); i++) {
                View v = items.getChildAt(i);
                if (v instanceof TextView && settings.getString(item).equals(((TextView) v).getText().toString())) {
                    v.performClick();
                }
            }
            final String done = settings.getString(R.string.sync_msg_succuss);
            Waits.until(settings.getString(item), new Callable<Boolean>() {
                public Boolean call() {
                    return done.equals(StartDriver.lastToast());
                }
            });
            org.robolectric.shadows.ShadowToast.reset();
        }
    }

    /** An "@" typed in the chat opens the member list; the member tapped there is named in the text. */
    @Test
    public void atPicksMember() throws Exception {
        StartDriver.type(groupChat, R.id.im_message__edit, "@");
        Intent pick = StartDriver.nextStarted(5000);
        assertNotNull("no member list", pick);
        final IMGroupMemberListActivity list = StartDriver.launch(pick);
        Waits.until("the group's members", new Callable<Boolean>() {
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
        shadowOf(groupChat).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(groupChat.inputBar.getText(), groupChat.inputBar.getText().contains("@" + b + " "));
        assertEquals(b, groupChat.atDataList.get(0).membermobile);
    }

    /** The picker's search finds a member by the name the list shows; the one tapped there is named. */
    @Test
    public void atSearchPicksMember() throws Exception {
        StartDriver.type(groupChat, R.id.im_message__edit, "@");
        Intent pick = StartDriver.nextStarted(5000);
        final IMGroupMemberListActivity list = StartDriver.launch(pick);
        Waits.until("the group's members", new Callable<Boolean>() {
            public Boolean call() {
                return list.members.size() == 3 && list.searchFragment.members != null;
            }
        });
        String name = null;
        for (com.ralreno.oncon.data.GroupMemberData m : list.members) {
            name = b.equals(m.mobile) ? m.nick : name;
        }
        StartDriver.type(list, R.id.search_bar_edit, name);
        Waits.until("the member found", new Callable<Boolean>() {
            public Boolean call() {
                return list.searchFragment.adapter.items.size() == 1;
            }
        });
        ViewGroup rows = list.searchFragment.recyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 800, 2000);
        assertEquals(name, ((TextView) rows.getChildAt(0).findViewById(R.id.member_name)).getText().toString());
        rows.getChildAt(0).performClick();
        shadowOf(groupChat).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(groupChat.inputBar.getText(), groupChat.inputBar.getText().contains("@" + name + " "));
        assertEquals(b, groupChat.atDataList.get(0).membermobile);
    }

    /**
     * The owner's two texts and a member's reply, said in the room from the member's session,
     * show in the open chat at once (no timed refresh waited for), in the order they were said.
     */
    @Test
    public void ownTextsAndReplyShowInOrder() throws Exception {
        peer = XmppTestServer.peer(driver.backend.users.get(b));
        MultiUserChat room = MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(
                JidCreate.entityBareFrom(groupId + "@conference.localhost"));
        final List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<String>();
        room.addMessageListener(m -> heard.add(m.getBody()));
        room.join(Resourcepart.from(b + "_pc"));
        AppUsers.type(groupChat, "Rehearsal at 7, everyone");
        AppUsers.type(groupChat, "Bring the scores");
        StartDriver.waitFor("the texts in the room", () -> heard.contains("Bring the scores"));
        room.sendMessage("Fine by me");
        final List<String> said = Arrays.asList("Rehearsal at 7, everyone", "Bring the scores", "Fine by me");
        StartDriver.waitFor("the three on the screen", () -> StartDriver.texts(groupChat).containsAll(said));
        List<String> shown = new java.util.ArrayList<String>(StartDriver.texts(groupChat));
        shown.retainAll(said);
        assertEquals(said, shown);
    }

    /** The settings' name row opens the rename screen; the name confirmed there is the group's. */
    @Test
    public void renameFromSettings() throws Exception {
        StartDriver.click(groupChat, R.id.common_title_TV_right);
        final IMGroupSettingActivity settings = StartDriver.follow(5000);
        StartDriver.click(settings, R.id.im_group_setting_Layout_changename);
        Intent rename = StartDriver.nextStarted(5000);
        IMGroupChangeNameActivity screen = StartDriver.launch(rename);
        StartDriver.type(screen, R.id.name, "crew");
        StartDriver.click(screen, R.id.common_title_TV_right);
        shadowOf(settings).receiveResult(rename, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Waits.until("the group renamed", () -> settings.getString(R.string.im_upd_grouname_success).equals(StartDriver.lastToast()));
        assertTrue(settings.changeNameText.getText().toString().startsWith("crew"));
        assertEquals("crew", IMDataDB.getInstance().getGroupById(groupId).name);
    }

    /**
     * A member who opens the group reads the owner's text; the owner's chat then shows the text
     * arrived, and its read list names that member as read and the other as not read.
     */
    @Test
    public void readListNamesWhoRead() throws Exception {
        AppUsers.type(groupChat, "read me");
        AppUsers.waitForSent(groupChat.messages, "read me");
        final String id = find(groupChat.messages, "read me").id;
        users.logout();

        main = users.login(b, "pwb111");
        AppUsers.waitForShownOnce(openFromMessagesTab(), "read me");
        settle();
        users.logout();

        main = users.login(me, "pwa111");
        Waits.until("B's read receipt", new Callable<Boolean>() {
            public Boolean call() {
                return IMDataDB.getInstance().getMessageReaders(groupId, id).contains(b);
            }
        });
        IMGroupMessageListActivity chat = openFromMessagesTab();
        AppUsers.waitForShownOnce(chat, "read me");
        rowOf(chat, "read me").findViewById(R.id.sendstatus).performClick();
        IMMessageReadListActivity read = StartDriver.follow(5000);
        assertEquals(Arrays.asList(b), read.readList);
        assertEquals(Arrays.asList(c), read.noReadList);
        String bName = ChatManager.getInstance().getContactDao().getDisplayName(b);
        assertTrue(StartDriver.texts(read).toString(), StartDriver.texts(read).contains(bName));

        // the one who did not read it is urged
        StartDriver.click(read, R.id.urge);
        final MsgUrgeActivity urge = StartDriver.follow(5000);
        assertTrue(StartDriver.texts(urge).contains(ChatManager.getInstance().getContactDao().getDisplayName(c)));
        StartDriver.click(urge, R.id.common_title_TV_right);
        Waits.until("the urge sent", new Callable<Boolean>() {
            public Boolean call() {
                return urge.isFinishing();
            }
        });
        assertEquals(urge.getString(R.string.urge_send_success), StartDriver.lastToast());
    }

    private static SIXmppMessage find(List<SIXmppMessage> messages, String text) {
        synchronized (messages) {
            for (SIXmppMessage m : messages) {
                if (text.equals(m.textContent)) {
                    return m;
                }
            }
        }
        throw new AssertionError("no message " + text);
    }

    /** The chat's row that shows the text. */
    private static View rowOf(IMGroupMessageListActivity chat, String text) {
        for (int i = 0; i < chat.messageListView.getChildCount(); i++) {
            View row = chat.messageListView.getChildAt(i);
            View t = row.findViewById(R.id.text);
            if (t instanceof TextView && text.equals(((TextView) t).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** A text deleted from the selection mode (long press, more) leaves the chat and is no longer checked. */
    @Test
    public void selectedTextDeleted() throws Exception {
        AppUsers.type(groupChat, "drop me");
        AppUsers.waitForSent(groupChat.messages, "drop me");
        settle();
        AppUsers.waitForShownOnce(groupChat, "drop me");
        rowOf(groupChat, "drop me").findViewById(R.id.text).performLongClick();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2); // copy, delete, more
        StartDriver.click(groupChat, R.id.tex_del);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StartDriver.waitFor("the text gone", () -> AppUsers.shown(groupChat, "drop me") == 0);
        assertTrue(groupChat.messageAdapter.checkedMessages.isEmpty());
    }

    /** The search screen finds the group by its name, and the row found opens its chat. */
    @Test
    public void searchFindsGroupByName() throws Exception {
        final ContactSearchActivity search = StartDriver.launch(new Intent(StartDriver.app(), ContactSearchActivity.class));
        StartDriver.type(search, R.id.search_bar_edit, "tea");
        Waits.until("the group found", new Callable<Boolean>() {
            public Boolean call() {
                return search.results.size() == 1;
            }
        });
        assertTrue(StartDriver.texts(search).toString(), StartDriver.texts(search).contains("team"));
        search.resultList.performItemClick(null, 0, 0);
        Intent next = StartDriver.nextStarted(5000);
        assertEquals(IMGroupMessageListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(groupId, next.getStringExtra("data"));
    }

    /**
     * The video conference's invitation (opened as the conference's member manager opens it)
     * lists the group's three people; two picked are invited into the conference.
     */
    @Test
    public void videoConfInviteListsMembers() throws Exception {
        final IMGroupVideoConfMemInviteActivity invite = StartDriver.launch(new Intent(StartDriver.app(),
                IMGroupVideoConfMemInviteActivity.class).putExtra("groupId", groupId).putExtra("channel", "confin"));
        Waits.until("the group's people listed", new Callable<Boolean>() {
            public Boolean call() {
                return invite.adapter != null && invite.adapter.getCount() == 3;
            }
        });
        for (int i = 0; i < invite.adapter.getCount(); i++) {
            String who = ((String[]) invite.adapter.getItem(i))[0];
            if (who.equals(b) || who.equals(c)) {
                invite.adapter.getView(i, null, invite.listView).findViewById(R.id.check).performClick();
            }
        }
        StartDriver.click(invite, R.id.common_title_TV_right);
        Intent conf = StartDriver.nextStarted(5000);
        assertNotNull("no conference started", conf);
        assertEquals(invite.getString(R.string.action_conf), conf.getAction());
        assertEquals(24, conf.getIntExtra("launch", 0));
        Map<?, ?> members = (Map<?, ?>) conf.getSerializableExtra("members");
        assertEquals(2, members.size());
        assertTrue(members.containsKey(b) && members.containsKey(c));
    }

    /**
     * Someone outside the group asks to join it on the join form; its owner, logged in later, finds
     * the request among the system notices of the Messages tab, with its reason.
     */
    @Test
    public void joinRequestReachesOwner() throws Exception {
        users.logout();
        String d = AppUsers.newMobile();
        users.register(d, "pwd111", "Dan");
        users.login(d, "pwd111");
        final JoinGroupActivity join = StartDriver.launch(new Intent(StartDriver.app(), JoinGroupActivity.class)
                .putExtra("groupName", "team").putExtra("groupID", groupId).putExtra("groupIcon", ""));
        StartDriver.type(join, R.id.join_group_msg, "let me in");
        StartDriver.click(join, R.id.common_title_TV_right);
        Waits.until("the request sent", new Callable<Boolean>() {
            public Boolean call() {
                return join.isFinishing();
            }
        });
        assertEquals(join.getString(R.string.join_group_tips_succ), StartDriver.lastToast());
        users.logout();

        main = users.login(me, "pwa111");
        final IMListFragment tab = AppUsers.tab(main, IMListFragment.class);
        Waits.until("the system notices in the Messages tab", new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < tab.threadList.size(); i++) {
                    if ("901".equals(tab.threadList.get(i).username)) {
                        tab.listView.performItemClick(null, tab.listView.getHeaderViewsCount() + i, 0);
                        return true;
                    }
                }
                return false;
            }
        });
        IMSysMessageListActivity notices = StartDriver.follow(5000);
        AppUsers.waitForShownOnce(notices, "let me in");
    }

    private static String fileId(String reply) {
        return reply.substring("<result>".length(), reply.indexOf("</result>"));
    }

    /** The view of the id shown in one of the chat's rows. */
    private static View shownView(IMGroupMessageListActivity chat, int id) {
        for (int i = 0; i < chat.messageListView.getChildCount(); i++) {
            View v = chat.messageListView.getChildAt(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** After a voice and a picture of the chat were tapped, the intercom of its panel opens the intercom screen, which calls the group's intercom; exit hangs up. */
    @Test
    public void intercomOpensFromChat() throws Exception {
        // Robolectric's default network is a 2G (EDGE) mobile one, on which the app places no call.
        shadowOf((ConnectivityManager) StartDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        // the app signs in to SIP on its own a few seconds after the login
        Waits.until("the SIP login", () -> unnamed.AppStateHolder.isLoggedIn());
        // a member's phone puts a voice and a picture on the file server and says them in the room
        peer = XmppTestServer.peer(driver.backend.users.get(b));
        MultiUserChat room = MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(
                JidCreate.entityBareFrom(groupId + "@conference.localhost"));
        room.join(Resourcepart.from(b + "_pc"));
        String voice = fileId(driver.backend.fileProxy("upload", "v.amr", "#!AMR\n".getBytes()));
        room.sendMessage("m1_file_msg@@@ralreno-oncon@@@v1.0|||fileid=" + voice + "|||filename=v.amr|||filesize=6|||filetype=call|||lang=");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(20, 10, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        String picture = fileId(driver.backend.fileProxy("upload", "p.png", png.toByteArray()));
        room.sendMessage("m1_file_msg@@@ralreno-oncon@@@v1.0|||filetype=pic|||fileid=" + picture + "|||filename=p.png|||filesize=" + png.size());
        // the owner listens to the voice and looks at the picture
        StartDriver.waitFor("the picture row and the voice row, loaded", () -> {
            StartDriver.idle();
            return shownView(groupChat, R.id.image) != null && shownView(groupChat, R.id.message_audio_image) != null
                    && shownView(groupChat, R.id.message_audio_progressbar) == null;
        });
        shownView(groupChat, R.id.audio).performClick();
        shownView(groupChat, R.id.image).performClick();
        StartDriver.launch(StartDriver.nextStarted(5000)).finish();
        StartDriver.idle();
        StartDriver.click(groupChat, R.id.im_message__more);
        GridView panel = (GridView) groupChat.inputBar.moreBar.pageViews.get(0);
        for (int i = 0; i < panel.getAdapter().getCount(); i++) {
            if (panel.getAdapter().getItemId(i) == R.drawable.btn_im_intercom) {
                panel.performItemClick(null, i, panel.getAdapter().getItemId(i));
            }
        }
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

    /** A page's group picker: a ticked group's box stays ticked when its row is drawn again. */
    @Test
    public void pickedGroupStaysTickedWhenRedrawn() throws Exception {
        IMGroupListActivity picker = StartDriver.launch(
                new Intent(StartDriver.app(), IMGroupListActivity.class).putExtra("FromJS", true));
        int row = 0;
        while (!groupId.equals(picker.groups.get(row).groupid)) {
            row++;
        }
        View v = picker.adapter.getView(row, null, picker.listView);
        ((GroupListAdapter.ViewHolder) v.getTag()).check.performClick();
        assertTrue(picker.selectedGroups.containsKey(groupId));
        v = picker.adapter.getView(row, v, picker.listView);
        assertTrue(((GroupListAdapter.ViewHolder) v.getTag()).check.isChecked());
    }
}
