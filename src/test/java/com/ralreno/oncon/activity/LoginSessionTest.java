package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralreno.myyule.activity.UI_LoginActivity;
import com.ralreno.myyule.activity.UI_Register3Activity;
import com.ralreno.myyule.activity.UI_RegisterAndFindPwdActivity;
import com.ralreno.myyule.activity.UI_SettingActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.api.XmppTestServer;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.app.blog.SetRightActivityTest;
import com.ralreno.oncon.app.im.ui.ContactSearchActivity;
import com.ralreno.oncon.app.im.ui.IMListFragment;
import com.ralreno.oncon.app.im.ui.IMListView;
import com.ralreno.oncon.app.sip.util.RhtxService;
import com.ralreno.oncon.data.db.DatabaseMan;

import java.net.InetAddress;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppHelper;
import unnamed.ChatManager;
import unnamed.DevConflictDialog;
import unnamed.PersonalInfo;
import unnamed.ServiceManager;

/**
 * What a login starts and a logout ends: a user who has just registered is online in IM, so a
 * peer's message reaches the Messages tab; after a change of account the next user's Messages tab
 * shows none of the chats of the one before; the Messages tab's search bar opens the search page,
 * which finds a contact by name; when the account logs in on another phone, the app
 * hears of the conflict (IMConnErrReceiver), stops its SIP service and, once the user confirms,
 * opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class LoginSessionTest {

    private StartDriver driver;
    private XMPPTCPConnection peer;

    @Before
    public void setUp() throws Exception {
        XmppTestServer.start();
        driver = new StartDriver();
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (peer != null) {
            peer.disconnect();
        }
        ServiceManager.disconnect();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    /** Waits until the app's IM link is up for the user. */
    public static void awaitOnline(final String mobile) throws Exception {
        StartDriver.waitFor("the IM login of " + mobile, () -> ConnectionManager.getInstance().isConnected()
                && mobile.equals(ConnectionManager.getInstance().getUsername()));
    }

    /** The login screen: mobile, password, login; the main screen follows. */
    public static FragmentMainActivity login(String mobile, String password) throws Exception {
        UI_LoginActivity login = StartDriver.launch(AppHelper.newClassIntent(StartDriver.app()));
        StartDriver.submitLogin(login, mobile, password);
        return StartDriver.follow(30000);
    }

    /** A message from the peer's own device to the user. */
    private void peerSays(JSONObject from, String to, String text) throws Exception {
        peer = XmppTestServer.peer(from);
        Message m = new Message(JidCreate.entityBareFrom(to + "@localhost"), Message.Type.chat);
        m.setBody(text);
        peer.sendStanza(m);
    }

    private static IMListFragment messagesTab(FragmentMainActivity main) throws Exception {
        for (int i = 0; i < main.tabItems.size(); i++) {
            if (IMListFragment.class.getName().equals(main.tabItems.get(i).fragmentClass)) {
                main.tabIndicator.tabContainer.getChildAt(i).performClick();
                StartDriver.idle();
            }
        }
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof IMListFragment) {
                return (IMListFragment) f;
            }
        }
        throw new AssertionError("no Messages tab");
    }

    @Test
    public void justRegisteredUserGetsMessages() throws Exception {
        String mobile = "13900010001";
        UI_LoginActivity login = StartDriver.launch(AppHelper.newClassIntent(StartDriver.app()));
        StartDriver.click(login, R.id.login_Btn_register);
        UI_RegisterAndFindPwdActivity register = StartDriver.follow(5000);
        StartDriver.type(register, R.id.mobile, mobile);
        StartDriver.click(register, R.id.verifyCode_Btn);
        StartDriver.waitFor("the SMS code", () -> driver.backend.verifyCodes.get(mobile) != null);
        StartDriver.type(register, R.id.verifyCode_ET, driver.backend.verifyCodes.get(mobile));
        StartDriver.type(register, R.id.set_password_ET, "secret1");
        StartDriver.type(register, R.id.confirm_password_ET, "secret1");
        StartDriver.click(register, R.id.commit);

        UI_Register3Activity profile = StartDriver.follow(30000);
        StartDriver.click(profile, R.id.schoolLayout);
        Intent search = StartDriver.nextStarted(1000);
        PersonalInfo school = new PersonalInfo();
        school.schoolId = "S1";
        school.schoolName = "North High";
        shadowOf(profile).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("personalInfo", school));
        StartDriver.type(profile, R.id.nickname_ET, "Ann");
        StartDriver.click(profile, R.id.common_title_TV_right);
        FragmentMainActivity main = StartDriver.follow(30000);

        awaitOnline(mobile);
        peerSays(driver.backend.register("13900010002", "pw2"), mobile, "welcome aboard");
        final IMListFragment messages = messagesTab(main);
        StartDriver.waitFor("the message in the Messages tab", () -> messages.threadList.size() == 1);
        assertEquals("13900010002", messages.threadList.get(0).username);
        assertTrue(StartDriver.texts(main).contains("welcome aboard"));
    }

    @Test
    public void nextUserSeesNoneOfTheChatsBefore() throws Exception {
        driver.backend.register("13900010003", "secret3");
        driver.backend.register("13900010005", "secret5");
        FragmentMainActivity main = login("13900010003", "secret3");
        awaitOnline("13900010003");
        peerSays(driver.backend.register("13900010004", "pw4"), "13900010003", "for the first user");
        StartDriver.waitFor("the first user's chat", () -> ChatManager.getInstance().threads.containsKey("13900010004"));

        // change account in the settings: the login screen, where the next user logs in
        UI_SettingActivity settings = Robolectric.buildActivity(UI_SettingActivity.class).setup().get();
        StartDriver.click(settings, R.id.change_account);
        settings.changeAccountDialog.confirmView.performClick();
        Intent next = StartDriver.nextStarted(30000);
        assertEquals(UI_LoginActivity.class.getName(), next.getComponent().getClassName());
        main = login("13900010005", "secret5");
        awaitOnline("13900010005");

        IMListFragment messages = messagesTab(main);
        assertEquals(0, messages.threadList.size());
        assertFalse(ChatManager.getInstance().threads.containsKey("13900010004"));
        assertFalse(StartDriver.texts(main).contains("for the first user"));
    }

    @Test
    public void messagesTabSearchBarFindsContact() throws Exception {
        Robolectric.setupContentProvider(SetRightActivityTest.PhoneBook.class, ContactsContract.AUTHORITY);
        driver.backend.register("13900010007", "secret7");
        IMListFragment messages = messagesTab(login("13900010007", "secret7"));
        View hint = ((IMListView) messages.listView).searchBar.searchHintView;
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        final ContactSearchActivity search = StartDriver.follow(5000);
        StartDriver.type(search, R.id.search_bar_edit, "Carol");
        StartDriver.waitFor("Carol found", () -> search.searchTask == null && search.results.size() == 1);
        assertTrue(StartDriver.texts(search).contains("Carol"));
    }

    @Test
    public void loginOnAnotherPhoneEndsTheCalls() throws Exception {
        driver.backend.register("13900010006", "secret6");
        login("13900010006", "secret6");
        awaitOnline("13900010006");

        // the same account logs in on another phone (the same IM resource): the server drops this one
        JSONObject user = driver.backend.users.get("13900010006");
        peer = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("localhost").setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(5222)
                .setUsernameAndPassword(user.getString("imusername"), user.getString("impassword"))
                .setResource("android").setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        peer.connect().login();
        StartDriver.waitFor("the SIP service stopped", () -> {
            Intent stopped = shadowOf(StartDriver.app()).getNextStoppedService();
            return stopped != null && RhtxService.class.getName().equals(stopped.getComponent().getClassName());
        });
        assertTrue(ConnectionManager.getInstance().isConflict());
        assertFalse(ConnectionManager.getInstance().isConnected());
        // the screen on top asks the user to log in again; confirming opens the login screen
        StartDriver.waitFor("the re-login dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(StartDriver.app().getString(R.string.im_conn_stat_auth_fail_msg), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = StartDriver.nextStarted(30000);
        assertEquals(UI_LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * The system's notice (from 900) that the account logged in on another device shows the
     * conflict dialog on the screen on top; confirming it opens the login screen.
     */
    @Test
    public void loginNoticeFromAnotherDeviceAsksToLogInAgain() throws Exception {
        driver.backend.register("13900010008", "secret8");
        login("13900010008", "secret8");
        awaitOnline("13900010008");
        String optime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.util.Date(System.currentTimeMillis() + 3600000L));
        peerSays(driver.backend.register("900", "pw900"), "13900010008",
                "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=48|||username=13900010008|||devUUID=other-phone"
                        + "|||devGID=1|||optime=" + optime);
        StartDriver.waitFor("the conflict dialog", () -> ShadowDialog.getLatestDialog() instanceof DevConflictDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((DevConflictDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        Intent next = StartDriver.nextStarted(30000);
        assertEquals(UI_LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
