package com.ralreno.oncon.app.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.ralreno.myyule.activity.UI_LoginActivity;
import com.ralreno.myyule.activity.UI_SettingActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.OrganizationActivityTest;
import com.ralreno.oncon.activity.friendcircle.FriendCircleActivity;
import com.ralreno.oncon.activity.friendcircle.FriendCircleMessageActivity;
import com.ralreno.oncon.activity.friendcircle.UI_MyDomainActivity;
import com.ralreno.oncon.api.XmppTestServer;
import com.ralreno.oncon.app.blog.SetRightActivityTest;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.data.db.DatabaseMan;

import java.util.Base64;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.SearchResultAdapter;
import unnamed.ServiceManager;

/**
 * The conversation list as a screen of its own (IMListActivity, which a web page's
 * "startMessagePage" and a skin's message button open): a peer's message (from the peer's other
 * device) shows as a conversation; the header bar searches groups, organisation members and phone contacts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class IMListActivityTest {

    private StartDriver driver;
    private XMPPTCPConnection peer;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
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

    /** The friend circle's entry bar shows whole at the top of the list, the ad and the search bar above it hidden until pulled down. */
    private static void barShownWhole(final IMListView rows) throws Exception {
        StartDriver.waitFor("the entry bar shown whole", () -> rows.entryBar.isShown() && rows.entryBar.getHeight() > 0
                && rows.headerView.getTop() + rows.entryBar.getTop() == 0);
    }

    /**
     * A like on the user's post, sent over IM by the system sender 900 as the server sends it,
     * names its operator on the friend circle's entry bar of the Messages tab and of this screen,
     * each bar shown whole;
     * the circle, opened from the bar, leads through the user's own space and its message menu to
     * the list of notices, which lists the like.
     */
    @Test
    public void friendCircleNoticeShowsOnTheBarAndInTheMessageList() throws Exception {
        String mobile = AppUsers.newMobile();
        String friend = AppUsers.newMobile();
        driver.backend.register(mobile, "pw35").put("companies", new JSONArray().put(new JSONObject()
                .put("enter_code", "E35").put("enter_name", "Acme").put("role", "1").put("audit_status", "2").put("isprimary", "1")));
        // the user's post, liked by the friend
        JSONObject post = new JSONObject().put("id", "P35").put("type", "blog").put("mobile", mobile)
                .put("createTime", String.valueOf(System.currentTimeMillis())).put("detail", "Lake at dawn").put("likeNum", "1")
                .put("feedLikeUserList", new JSONArray().put(new JSONObject().put("feedId", "P35").put("phone", friend)));
        driver.backend.appsApi.blogs.add(post);
        FragmentMainActivity main = StartDriver.launch(StartDriver.login(mobile, "pw35"));
        final IMListView tabRows = (IMListView) AppUsers.tab(main, IMListFragment.class).listView;
        StartDriver.waitFor("the IM login", () -> ServiceManager.getInstance().connection.getConnectionStatus() == 0);

        peer = XmppTestServer.peer(driver.backend.register("900", "pw900"));
        Message m = new Message(JidCreate.entityBareFrom(mobile + "@localhost"), Message.Type.chat);
        m.setBody("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=21|||subtype=1|||post_id=P35|||post_content="
                + Base64.getEncoder().encodeToString(post.toString().getBytes("UTF-8")) + "|||operator=" + friend
                + "|||optime=" + System.currentTimeMillis());
        peer.sendStanza(m);
        StartDriver.waitFor("the operator on the tab's bar", () -> friend.equals(tabRows.entryBar.statusView.getText().toString()));
        barShownWhole(tabRows);
        IMListActivity list = StartDriver.launch(new Intent(StartDriver.app(), IMListActivity.class).putExtra("needBack", true));
        IMListView listRows = (IMListView) list.findViewById(R.id.im_thread_list_DLL);
        barShownWhole(listRows);
        assertEquals(friend, listRows.entryBar.statusView.getText().toString());

        tabRows.entryBar.entryLayout.performClick();
        final FriendCircleActivity circle = StartDriver.follow(5000);
        StartDriver.waitFor("the post listed", () -> !circle.loading && circle.listView.getChildCount() > 0);
        circle.listView.getChildAt(0).findViewById(R.id.fc_item_username).performClick();
        UI_MyDomainActivity space = StartDriver.follow(5000);
        space.titleView.rightView.performClick();
        space.menuDialog.itemsView.getChildAt(0).performClick();
        FriendCircleMessageActivity notices = StartDriver.follow(10000);
        assertEquals(1, notices.list.size());
        String shown = StartDriver.texts(notices).toString();
        assertTrue(shown, shown.contains(notices.getString(R.string.fc_like)) && shown.contains("Lake at dawn"));
    }

    /** After a login on the login screen, with the intent its callers build; "+" opens the pick of a new chat. */
    @Test
    public void listsConversationsAndPlusOpensNewChat() throws Exception {
        IMListActivity list = listWithPeersMessage("13900040031", "13900040032");
        StartDriver.click(list, R.id.common_title_TV_right);
        Intent next = StartDriver.nextStarted(5000);
        assertEquals(ContactMsgCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("launch", 0));
    }

    /** A change of account in the settings, then the next user's login: none of the conversations of the one before. */
    @Test
    public void nextUserSeesNoneOfTheConversationsBefore() throws Exception {
        listWithPeersMessage("13900040035", "13900040036");
        UI_SettingActivity settings = Robolectric.buildActivity(UI_SettingActivity.class).setup().get();
        StartDriver.click(settings, R.id.change_account);
        settings.changeAccountDialog.confirmView.performClick();
        assertEquals(UI_LoginActivity.class.getName(), StartDriver.nextStarted(30000).getComponent().getClassName());
        driver.backend.register("13900040037", "pw37");
        assertNotNull(StartDriver.login("13900040037", "pw37"));
        IMListActivity list = StartDriver.launch(new Intent(StartDriver.app(), IMListActivity.class).putExtra("needBack", true));
        ListView rows = (ListView) list.findViewById(R.id.im_thread_list_DLL);
        assertEquals(0, rows.getAdapter().getCount() - rows.getHeaderViewsCount());
        assertFalse(StartDriver.texts(list).toString().contains("hello old list"));
    }

    /** The user of the mobile logs in on the login screen and opens the list; the peer's message shows as a conversation. */
    private IMListActivity listWithPeersMessage(String mobile, String peerMobile) throws Exception {
        JSONObject me = driver.backend.register(mobile, "pw31");
        JSONObject other = driver.backend.register(peerMobile, "pw32");
        assertNotNull(StartDriver.login(mobile, "pw31"));
        IMListActivity list = StartDriver.launch(new Intent(StartDriver.app(), IMListActivity.class).putExtra("needBack", true));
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
        return list;
    }

    /**
     * The header bar's search finds a group by its name, a member of the synced organisation and a
     * phone contact by theirs; the contact's row opens the contact's card; an empty word searched toasts.
     */
    @Test
    public void headerSearchFindsGroupAndMember() throws Exception {
        Robolectric.setupContentProvider(SetRightActivityTest.PhoneBook.class, ContactsContract.AUTHORITY);
        String mobile = AppUsers.newMobile();
        driver.backend.register(mobile, "pw33").put("companies", new JSONArray().put(new JSONObject()
                .put("enter_code", "E33").put("enter_name", "Acme").put("role", "1").put("audit_status", "2").put("isprimary", "1")));
        driver.backend.orgTrees.put("E33", new JSONObject().put("depts", new JSONArray().put(OrganizationActivityTest.dept("D1", "Sales", "0", "1")))
                .put("emps", new JSONArray().put(OrganizationActivityTest.emp("M1", "Tom Lee", "D1", AppUsers.newMobile()))));
        assertNotNull(StartDriver.login(mobile, "pw33"));
        StartDriver.waitFor("the IM login", () -> ServiceManager.getInstance().connection.getConnectionStatus() == 0);
        AppUsers.newGroup("Rowing club");
        final IMListActivity list = StartDriver.launch(new Intent(StartDriver.app(), IMListActivity.class).putExtra("needBack", true));
        final IMListView rows = (IMListView) list.findViewById(R.id.im_thread_list_DLL);
        assertTrue(rows.searchBar.searchEdit.isShown());
        for (final String[] f : new String[][]{{"rowing", "Rowing club"}, {"Tom", "Tom Lee"}, {"carol", "Carol"}}) {
            rows.searchBar.searchEdit.setText(f[0]);
            StartDriver.waitFor(f[1] + " found by " + f[0], () -> rows.getAdapter() instanceof android.widget.HeaderViewListAdapter
                    && ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter() instanceof SearchResultAdapter
                    && StartDriver.texts(list).contains(f[1]));
        }
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        assertTrue(StartDriver.texts(StartDriver.follow(5000)).containsAll(java.util.Arrays.asList("Carol", "13900040012")));
        rows.searchBar.searchEdit.setText("");
        rows.searchBar.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(list.getString(R.string.no_search_word), StartDriver.lastToast());
    }
}
