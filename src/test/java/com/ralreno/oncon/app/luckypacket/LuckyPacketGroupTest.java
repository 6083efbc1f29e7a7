package com.ralreno.oncon.app.luckypacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
 * A lucky packet of a group chat, end to end against prosody and the backend replacement's
 * wallet: the sender sends and pays it from the chat's more panel; a member, logged in later,
 * opens it from the chat's packet banner and gets the share into his wallet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class LuckyPacketGroupTest {

    private StartDriver driver;
    private AppUsers users;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        users = new AppUsers(driver);
    }

    @After
    public void tearDown() throws Exception {
        ServiceManager.disconnect();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    private static final Random random = new Random();

    private JSONObject wallet(String mobile) throws Exception {
        return driver.backend.appsApi.wallets.get(driver.backend.users.get(mobile).getString("onconuuid"));
    }

    /** A wallet the pay server keeps for the user, its pay password 123456. */
    private void wallet(String mobile, String balance) throws Exception {
        driver.backend.appsApi.wallets.put(driver.backend.users.get(mobile).getString("onconuuid"),
                new JSONObject().put("balance", balance).put("password", "123456"));
    }

    @Test
    public void memberOpensTheGroupsPacketFromTheBanner() throws Exception {
        String ann = "1390014" + String.format("%04d", random.nextInt(5000));
        String bob = "1390014" + String.format("%04d", 5000 + random.nextInt(5000));
        users.register(ann, "pwa141", "Ann");
        users.register(bob, "pwb141", "Bob");
        // the pay server's wallets, and the operator's lucky packet in the more panel of groups of the first type
        wallet(ann, "20.00");
        wallet(bob, "0.00");
        driver.backend.appsApi.functions.put(new JSONObject().put("appid", "yx_appid2019031110062739702")
                .put("app_name", "Lucky packet").put("app_type", "native").put("biz_code", "200").put("sort", "1"));

        FragmentMainActivity main = users.login(ann, "pwa141");
        // the app center syncs the chat's functions
        StartDriver.launch(new Intent(StartDriver.app(), AppCenterNewFragmentActivity.class).putExtra("needBack", true));
        AppUsers.waitFor("the chat's functions", () -> new MsgMoreFuncHelper(ann).findAllByBizCode("200").size() == 1);
        IMGroupMessageListActivity chat = AppUsers.makeGroup(main, "team", bob);
        StartDriver.click(chat, R.id.im_message__more);
        GridView panel = (GridView) chat.inputBar.moreBar.pageViews.get(0);
        panel.performItemClick(panel.getChildAt(0), 0, 0);
        final LuckyPacketGroupActivity form = StartDriver.follow(5000);
        final PopupWindow before = shadowOf(StartDriver.app()).getLatestPopupWindow();
        form.luckyPacketView.numberEdit.setText("1");
        form.luckyPacketView.moneyInput.setText("5");
        form.luckyPacketView.memoInput.setText("for the team");
        form.luckyPacketView.submitButton.performClick();
        Waits.until("the pay password window", () -> shadowOf(StartDriver.app()).getLatestPopupWindow() != before);
        ((PswText) shadowOf(StartDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.password_view)).setText("123456");
        Waits.until("the packet paid and the form closed", () -> form.isFinishing());
        assertEquals("15.00", wallet(ann).getString("balance"));
        // the sender's chat shows the packet the server told of
        AppUsers.waitForShownOnce(openGroup(), "for the team");
        users.logout();

        users.login(bob, "pwb141");
        final IMGroupMessageListActivity bobChat = openGroup();
        Waits.until("the packet banner", () -> bobChat.packetPoolPopView.getVisibility() == View.VISIBLE);
        StartDriver.click(bobChat, R.id.pool_pop);
        final PacketPoolActivity pool = StartDriver.follow(5000);
        final PopupWindow shown = shadowOf(StartDriver.app()).getLatestPopupWindow();
        pool.packetListView.recyclerView.getChildAt(0).performClick();
        Waits.until("the packet's popup", () -> shadowOf(StartDriver.app()).getLatestPopupWindow() != shown);
        shadowOf(StartDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.luckypacket_open_button).performClick();
        PacketDetailActivity detail = StartDriver.follow(30000);
        assertTrue(StartDriver.texts(detail).toString(), StartDriver.texts(detail).contains("5.00" + detail.getString(R.string.luckypacket_yuan)));
        assertEquals("5.00", wallet(bob).getString("balance"));
    }

    /** The group, tapped in the group list. */
    private static IMGroupMessageListActivity openGroup() throws Exception {
        IMGroupListActivity groups = StartDriver.launch(new Intent(StartDriver.app(), IMGroupListActivity.class));
        groups.listView.performItemClick(null, 0, 0);
        return StartDriver.follow(5000);
    }
}
