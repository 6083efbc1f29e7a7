package com.ralreno.oncon.app.luckypacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.Waits;
import com.ralreno.oncon.activity.AppCenterNewFragmentActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.app.im.ui.AppUsers;
import com.ralreno.oncon.app.im.ui.IMGroupListActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.im.ui.common.IMMessageListView;
import com.ralreno.oncon.app.im.ui.common.IMMessageMoreBtnBar;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.data.db.MsgMoreFuncHelper;

import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rokudol.com.pswtext.PswText;
import unnamed.ServiceManager;

/**
 * Lucky packets sent from chats, against prosody and the backend replacement's wallet: two users
 * registered through the app; the sender sends and pays a packet from the chat's more panel (the
 * lucky packet function the operator put there); the receiver, logged in later, opens it from the
 * chat's packet banner and gets the share into his wallet; the packet's row opens it too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class LuckyPacketChatTest {

    private static final Random random = new Random();

    private StartDriver driver;
    private AppUsers users;
    private String ann, bob;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        users = new AppUsers(driver);
        ann = "1390014" + String.format("%04d", random.nextInt(5000));
        bob = "1390014" + String.format("%04d", 5000 + random.nextInt(5000));
        users.register(ann, "pwa141", "Ann");
        users.register(bob, "pwb141", "Bob");
        // the pay server's wallets
        wallet(ann).put("balance", "20.00");
        wallet(bob).put("balance", "0.00");
    }

    @After
    public void tearDown() throws Exception {
        ServiceManager.disconnect();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    /** The user's wallet on the pay server, its pay password 123456. */
    private JSONObject wallet(String mobile) throws Exception {
        String id = driver.backend.users.get(mobile).getString("onconuuid");
        if (!driver.backend.appsApi.wallets.containsKey(id)) {
            driver.backend.appsApi.wallets.put(id, new JSONObject().put("password", "123456"));
        }
        return driver.backend.appsApi.wallets.get(id);
    }

    /** The sender logged in, the chats' functions of the biz code synced by the app center. */
    private FragmentMainActivity senderWithPacketFunction(final String bizCode) throws Exception {
        driver.backend.appsApi.functions.put(new JSONObject().put("appid", "yx_appid2019031110062739702")
                .put("app_name", "Lucky packet").put("app_type", "native").put("biz_code", bizCode).put("sort", "1"));
        FragmentMainActivity main = users.login(ann, "pwa141");
        StartDriver.launch(new Intent(StartDriver.app(), AppCenterNewFragmentActivity.class).putExtra("needBack", true));
        Waits.until("the chat's functions", () -> new MsgMoreFuncHelper(ann).findAllByBizCode(bizCode).size() == 1);
        return main;
    }

    /** The lucky packet button of the chat's more panel, tapped: the send form. */
    private static <T extends Activity> T packetForm(Activity chat, IMMessageMoreBtnBar panel) throws Exception {
        StartDriver.click(chat, R.id.im_message__more);
        GridView page = (GridView) panel.pageViews.get(0);
        page.performItemClick(page.getChildAt(0), 0, 0);
        return StartDriver.follow(5000);
    }

    /** Fills the form with the amount and the wishing, sends it and pays it from the wallet. */
    private static void sendAndPay(final Activity form, PacketView packet, String amount) throws Exception {
        final PopupWindow before = shadowOf(StartDriver.app()).getLatestPopupWindow();
        packet.moneyInput.setText(amount);
        packet.memoInput.setText("for you");
        packet.submitButton.performClick();
        Waits.until("the pay password window", () -> shadowOf(StartDriver.app()).getLatestPopupWindow() != before);
        ((PswText) shadowOf(StartDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.password_view)).setText("123456");
        Waits.until("the packet paid and the form closed", () -> form.isFinishing());
    }

    /** The chat's banner, its pool and the packet in it tapped, the packet opened: its details. */
    private static PacketDetailActivity openFromBanner(Activity chat, final PacketPoolPopView banner) throws Exception {
        Waits.until("the packet banner", () -> banner.getVisibility() == View.VISIBLE);
        StartDriver.click(chat, R.id.pool_pop);
        PacketPoolActivity pool = StartDriver.follow(5000);
        final PopupWindow shown = shadowOf(StartDriver.app()).getLatestPopupWindow();
        pool.packetListView.recyclerView.getChildAt(0).performClick();
        Waits.until("the packet's popup", () -> shadowOf(StartDriver.app()).getLatestPopupWindow() != shown);
        shadowOf(StartDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.luckypacket_open_button).performClick();
        return StartDriver.follow(30000);
    }

    /** The chat shows the packet's row (its wishing), whose tap pops up the packet, to open it. */
    private static void assertRowOpens(Activity chat, IMMessageListView list) throws Exception {
        AppUsers.waitForShownOnce(chat, "for you");
        final PopupWindow shown = shadowOf(StartDriver.app()).getLatestPopupWindow();
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.luckypacket).performClick();
        Waits.until("the packet's popup", () -> shadowOf(StartDriver.app()).getLatestPopupWindow() != shown);
        assertTrue(shadowOf(StartDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.luckypacket_open_button).isShown());
    }

    private static void assertShowsShare(PacketDetailActivity detail, String share) {
        assertTrue(StartDriver.texts(detail).toString(), StartDriver.texts(detail).contains(share + detail.getString(R.string.luckypacket_yuan)));
    }

    /** The group, tapped in the group list. */
    private static IMGroupMessageListActivity openGroup() throws Exception {
        IMGroupListActivity groups = StartDriver.launch(new Intent(StartDriver.app(), IMGroupListActivity.class));
        groups.listView.performItemClick(null, 0, 0);
        return StartDriver.follow(5000);
    }

    /** A group's lucky packet (groups of the first type have the function); the sender's chat shows it too. */
    @Test
    public void memberOpensTheGroupsPacketFromTheBanner() throws Exception {
        FragmentMainActivity main = senderWithPacketFunction("200");
        IMGroupMessageListActivity chat = AppUsers.makeGroup(main, "team", bob);
        LuckyPacketGroupActivity form = packetForm(chat, chat.inputBar.moreBar);
        form.luckyPacketView.numberEdit.setText("1");
        sendAndPay(form, form.luckyPacketView, "5");
        assertEquals("15.00", wallet(ann).getString("balance"));
        IMGroupMessageListActivity annChat = openGroup();
        assertRowOpens(annChat, annChat.messageListView);
        users.logout();

        users.login(bob, "pwb141");
        IMGroupMessageListActivity bobChat = openGroup();
        assertShowsShare(openFromBanner(bobChat, bobChat.packetPoolPopView), "5.00");
        assertEquals("5.00", wallet(bob).getString("balance"));
    }

    /** A one-to-one lucky packet, handed to the receiver by the IM server: his chat with the sender shows its row, which pops it up; opened from the banner. */
    @Test
    public void receiverOpensTheOneToOnePacketFromTheBanner() throws Exception {
        FragmentMainActivity main = senderWithPacketFunction("700");
        IMMessageListActivity chat = AppUsers.openChat(main, bob);
        LuckyPacketPersonActivity form = packetForm(chat, chat.inputBar.moreBar);
        sendAndPay(form, form.packetView, "3");
        users.logout();

        FragmentMainActivity bobMain = users.login(bob, "pwb141");
        IMMessageListActivity bobChat = AppUsers.openChat(bobMain, ann);
        assertRowOpens(bobChat, bobChat.messageListView);
        assertShowsShare(openFromBanner(bobChat, bobChat.packetPoolPopView), "3.00");
        assertEquals("3.00", wallet(bob).getString("balance"));
        assertEquals("17.00", wallet(ann).getString("balance"));
    }
}
