package com.ralreno.oncon.app.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralreno.myyule.activity.UI_LoginActivity;
import com.ralreno.myyule.activity.UI_Register3Activity;
import com.ralreno.myyule.activity.UI_RegisterAndFindPwdActivity;
import com.ralreno.myyule.activity.UI_SettingActivity;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.Waits;
import com.ralreno.oncon.activity.CreateGroupActivity;
import com.ralreno.oncon.activity.CreateGroupEditActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.GroupTypeListActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.XmppTestServer;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.weex.module.YXEvent;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import unnamed.AppHelper;
import unnamed.ServiceManager;
import unnamed.WeexInstance;

/**
 * Test support for the IM screens: users of this part's mobiles (prefix 1398) registered,
 * logged in and out through the app's own screens, as a user does it, and waits with an upper
 * bound.
 */
public class AppUsers {

    public final StartDriver driver;

    /** The user allows the storage the app asks for, as on the system's permission dialog. */
    public AppUsers(StartDriver driver) throws Exception {
        XmppTestServer.start();
        this.driver = driver;
        org.robolectric.Shadows.shadowOf(StartDriver.app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A new mobile of this part: 1398 and seven random digits, none twice in a JVM. The IM server
     * keeps its accounts and rooms for the whole run, and each test class has a JVM of its own: the
     * wide range keeps a user of one class from being given the rooms of another's.
     */
    public static synchronized String newMobile() {
        String mobile;
        do {
            mobile = "1398" + String.format("%07d", random.nextInt(10000000));
        } while (!given.add(mobile));
        return mobile;
    }

    private static final java.util.Random random = new java.util.Random();
    private static final java.util.Set<String> given = new java.util.HashSet<String>();
    /** Registers on the register screen and the profile step, then changes the account: the login screen is next. */
    public void register(final String mobile, String password, String nickname) throws Exception {
        UI_LoginActivity login = StartDriver.launch(AppHelper.newClassIntent(StartDriver.app()));
        StartDriver.click(login, R.id.login_Btn_register);
        UI_RegisterAndFindPwdActivity register = StartDriver.follow(5000);
        StartDriver.type(register, R.id.mobile, mobile);
        StartDriver.click(register, R.id.verifyCode_Btn);
        Waits.until("the verification code of " + mobile, new Callable<Boolean>() {
            public Boolean call() {
                return driver.backend.verifyCodes.get(mobile) != null;
            }
        });
        StartDriver.type(register, R.id.verifyCode_ET, driver.backend.verifyCodes.get(mobile));
        StartDriver.type(register, R.id.set_password_ET, password);
        StartDriver.type(register, R.id.confirm_password_ET, password);
        StartDriver.click(register, R.id.commit);
        UI_Register3Activity profile = StartDriver.follow(20000);
        StartDriver.type(profile, R.id.nickname_ET, nickname);
        StartDriver.click(profile, R.id.common_title_TV_right);
        mainScreen();
        logout();
    }

    /** Logs in on the login screen; answers the main screen, IM logged in. */
    public FragmentMainActivity login(String mobile, String password) throws Exception {
        UI_LoginActivity login = StartDriver.launch(AppHelper.newClassIntent(StartDriver.app()));
        StartDriver.submitLogin(login, mobile, password);
        FragmentMainActivity main = mainScreen();
        waitForIm();
        return main;
    }

    /** Changes the account in the settings: back on the login screen. */
    public void logout() throws Exception {
        UI_SettingActivity settings = Robolectric.buildActivity(UI_SettingActivity.class).setup().get();
        StartDriver.click(settings, R.id.change_account);
        settings.changeAccountDialog.confirmView.performClick();
        Intent next = StartDriver.nextStarted(20000);
        assertNotNull("no screen after the logout", next);
        assertEquals(UI_LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    private static FragmentMainActivity mainScreen() throws Exception {
        Intent next = StartDriver.nextStarted(20000);
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), next);
        assertEquals(FragmentMainActivity.class.getName(), next.getComponent().getClassName());
        return StartDriver.launch(next);
    }

    private static void waitForIm() throws Exception {
        Waits.until("the IM login", new Callable<Boolean>() {
            public Boolean call() {
                return ServiceManager.isRunning() && ServiceManager.getInstance().connection.getConnectionStatus() == 0;
            }
        });
    }

    /** The tab of the main screen whose page is of the class; it is selected. */
    @SuppressWarnings("unchecked")
    public static <T> T tab(FragmentMainActivity main, Class<T> page) {
        for (int i = 0; i < main.tabItems.size(); i++) {
            if (page.getName().equals(main.tabItems.get(i).fragmentClass)) {
                main.tabIndicator.tabContainer.getChildAt(i).performClick();
                StartDriver.idle();
                for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (page.isInstance(f)) {
                        return (T) f;
                    }
                }
            }
        }
        throw new AssertionError("no tab of " + page.getSimpleName());
    }

    /** Opens the chat with the user as a page's script does (YXEvent.openChattingView). */
    public static IMMessageListActivity openChat(FragmentMainActivity main, String with) throws Exception {
        YXEvent page = new YXEvent();
        page.mWXSDKInstance = new WeexInstance(main);
        page.openChattingView("{\"chattype\":\"1\",\"chatacct\":\"" + with + "\"}");
        Intent next = StartDriver.nextStarted(5000);
        assertNotNull("no chat screen", next);
        return StartDriver.launch(next);
    }

    /**
     * Makes a group from the screens: the chats with the members first (their people are picked
     * from the chats), then the group list's new group, its name and type, and the invitation of
     * the members; answers the group's chat, open.
     */
    public static IMGroupMessageListActivity makeGroup(FragmentMainActivity main, String name, String... members) throws Exception {
        for (String m : members) {
            IMMessageListActivity chat = AppUsers.openChat(main, m);
            AppUsers.type(chat, "hi");
            AppUsers.waitForSent(chat.messages, "hi");
            chat.finish();
        }
        CreateGroupEditActivity made = newGroup(name);
        StartDriver.click(made, R.id.invite_member_op);
        ContactMsgCenterActivity pick = StartDriver.follow(5000);
        for (int i = 0; i < pick.chats.size(); i++) {
            for (String m : members) {
                if (m.equals(pick.chats.get(i).username)) {
                    pick.listView.performItemClick(null, i, i);
                }
            }
        }
        StartDriver.click(pick, R.id.common_title_TV_right);
        return StartDriver.follow(30000);
    }

    /** The group list's new group, with its name and the first type: answers the made group's screen (its groupId). */
    public static CreateGroupEditActivity newGroup(String name) throws Exception {
        IMGroupListActivity list = StartDriver.launch(new Intent(StartDriver.app(), IMGroupListActivity.class));
        assertEquals(View.VISIBLE, list.findViewById(R.id.common_title_TV_right).getVisibility());
        StartDriver.click(list, R.id.common_title_TV_right);
        CreateGroupActivity create = StartDriver.follow(5000);
        StartDriver.type(create, R.id.create_group_info_name, name);
        StartDriver.click(create, R.id.create_group_info_kind_RL);
        Intent typeIntent = StartDriver.nextStarted(5000);
        GroupTypeListActivity types = StartDriver.launch(typeIntent);
        types.listView.performItemClick(null, 0, 0);
        shadowOf(create).receiveResult(typeIntent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        StartDriver.click(create, R.id.group_info_join_oper);
        return StartDriver.follow(30000);
    }

    /** Types the text into the chat's input bar and sends it. */
    public static void type(Activity chat, String text) {
        StartDriver.type(chat, R.id.im_message__edit, text);
        StartDriver.click(chat, R.id.im_message__send);
    }

    /** Waits until the message of the text is sent (no progress, no error). */
    public static void waitForSent(final java.util.List<SIXmppMessage> messages, final String text) throws Exception {
        Waits.until("\"" + text + "\" sent", new Callable<Boolean>() {
            public Boolean call() {
                synchronized (messages) {
                    for (SIXmppMessage m : messages) {
                        if (text.equals(m.textContent)) {
                            return m.status == SIXmppMessage.SendStatus.STATUS_SENT
                                    || m.status == SIXmppMessage.SendStatus.STATUS_ARRIVED
                                    || m.status == SIXmppMessage.SendStatus.STATUS_READED;
                        }
                    }
                }
                return false;
            }
        });
    }

    /** How often the screen shows the text. */
    public static int shown(Activity screen, String text) {
        int n = 0;
        for (String t : StartDriver.texts(screen)) {
            if (t.equals(text)) {
                n++;
            }
        }
        return n;
    }

    /** Waits until the screen shows the text once. */
    public static void waitForShownOnce(final Activity screen, final String text) throws Exception {
        Waits.until("\"" + text + "\" on the screen", new Callable<Boolean>() {
            public Boolean call() {
                return shown(screen, text) > 0;
            }
        });
        assertEquals(StartDriver.texts(screen).toString(), 1, shown(screen, text));
    }
}
