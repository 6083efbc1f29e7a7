package com.ralreno.oncon.app.luckypacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.Waits;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.app.im.ui.AppUsers;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.data.GroupMemberData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rokudol.com.pswtext.PswText;

/**
 * A one-to-one lucky packet against the backend replacement's wallet, sent by a user registered
 * through the app's screens: the send form (opened with the intent the chat's "more" panel
 * builds), the pay password window and the order paid from the balance. A wrong pay password
 * pays nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class LuckyPacketTest {

    private static final String SENDER = "13900090061";
    private static final String RECEIVER = "13900090062";

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        // the receiver's phone has registered; the pay server keeps both wallets
        driver.backend.register(RECEIVER, "pw62");
        MusicTests.register(driver, SENDER, "secret1", "Ann");
        driver.backend.appsApi.wallets.put(driver.backend.users.get(SENDER).getString("onconuuid"),
                new JSONObject().put("balance", "20.00").put("password", "123456"));
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
    }

    private String balance(String mobile) throws Exception {
        return driver.backend.appsApi.wallets.get(driver.backend.users.get(mobile).getString("onconuuid")).getString("balance");
    }

    /** The send screen of the chat with the receiver, as the chat's lucky packet button opens it. */
    private static LuckyPacketPersonActivity sendScreen() throws Exception {
        return StartDriver.launch(new Intent(StartDriver.app(), LuckyPacketPersonActivity.class).putExtra("data", RECEIVER));
    }

    /** Fills the form, sends it and types the pay password into the window it opens. */
    private static void send(android.app.Activity form, String amount, String password) throws Exception {
        final PopupWindow before = shadowOf(StartDriver.app()).getLatestPopupWindow();
        StartDriver.type(form, R.id.money, amount);
        StartDriver.type(form, R.id.memo, "for you");
        StartDriver.click(form, R.id.submit);
        Waits.until("the pay password window", () -> shadowOf(StartDriver.app()).getLatestPopupWindow() != before);
        PopupWindow pay = shadowOf(StartDriver.app()).getLatestPopupWindow();
        ((PswText) pay.getContentView().findViewById(R.id.password_view)).setText(password);
    }

    @Test
    public void packetIsPaidFromTheBalance() throws Exception {
        final LuckyPacketPersonActivity form = sendScreen();
        send(form, "5", "123456");
        Waits.until("the packet paid and the form closed", () -> form.isFinishing());
        assertEquals("15.00", balance(SENDER));
        JSONObject coupon = driver.backend.appsApi.coupons.values().iterator().next();
        assertTrue(coupon.getBoolean("paid"));
        assertEquals("5", coupon.getString("total_amount").replace(".00", ""));
        assertEquals("for you", coupon.getString("wishing"));
    }

    /** An amount pasted over the selected one takes its place. */
    @Test
    public void pastedAmountReplacesTheSelectedOne() throws Exception {
        android.widget.EditText money = sendScreen().findViewById(R.id.money);
        money.setText("1.2");
        money.getText().replace(0, 3, "0.5");
        assertEquals("0.5", money.getText().toString());
    }

    @Test
    public void wrongPayPasswordPaysNothing() throws Exception {
        send(sendScreen(), "5", "111111");
        Waits.until("the wallet's answer", () -> "wrong pay password".equals(StartDriver.lastToast()));
        assertEquals("20.00", balance(SENDER));
        assertFalse(driver.backend.appsApi.coupons.values().iterator().next().getBoolean("paid"));
    }

    /** My packets' bind: the pay server signs the Alipay auth request, which goes to Alipay (its stand-in declines). */
    @Test
    public void bindingAlipayHasTheAuthRequestSigned() throws Exception {
        MyPacketActivity mine = StartDriver.launch(new Intent(StartDriver.app(), MyPacketActivity.class));
        StartDriver.click(mine, R.id.bind);
        Waits.until("the auth request signed", () -> driver.backend.appsApi.signedParams.size() == 1);
        JSONObject asked = new JSONObject(driver.backend.appsApi.signedParams.get(0).getString("impl_biz_params"));
        assertEquals("com.alipay.account.auth", asked.getString("apiname"));
        Waits.until("the signed request handed to Alipay", () -> org.robolectric.shadows.ShadowLog.getLogsForTag("AuthTask").toString()
                .contains("apiname=com.alipay.account.auth&app_id="));
    }

    /** A page's pay (YXPay.openPayView, as its script calls it) offers the wallet's card, named by its bank, on the pay sheet. */
    @Test
    public void pagePayOffersTheWalletsCard() throws Exception {
        driver.backend.appsApi.wallets.get(driver.backend.users.get(SENDER).getString("onconuuid")).put("cards", new org.json.JSONArray()
                .put(new JSONObject().put("bankNo", "B105").put("bankAccount", "6222001").put("bankCardToken", "t1").put("mainFlag", "1")));
        com.ralreno.oncon.weex.module.YXPay pay = payModule();
        final PopupWindow before = shadowOf(StartDriver.app()).getLatestPopupWindow();
        pay.openPayView("{\"payAmount\":\"5\",\"payInfo\":\"Ticket\",\"payeeName\":\"Club\",\"payeeID\":\"c1\","
                + "\"opType\":\"0\",\"payType\":\"1\"}", null);
        Waits.until("the pay sheet", () -> shadowOf(StartDriver.app()).getLatestPopupWindow() != before);
        android.view.View sheet = shadowOf(StartDriver.app()).getLatestPopupWindow().getContentView();
        assertTrue(sheet.findViewById(R.id.pay_info_payment).isClickable());
        assertEquals("China Construction Bank", ((android.widget.TextView) sheet.findViewById(R.id.pay_info_payment_detail)).getText().toString());
    }

    /** A page's pay with the wallet's default card listed second: the pay password window pays with that card. */
    @Test
    public void pagePayPaysWithTheDefaultCard() throws Exception {
        driver.backend.appsApi.wallets.get(driver.backend.users.get(SENDER).getString("onconuuid")).put("cards", new org.json.JSONArray()
                .put(new JSONObject().put("bankNo", "B105").put("bankAccount", "6222001").put("bankCardToken", "t1"))
                .put(new JSONObject().put("bankNo", "B102").put("bankAccount", "6222002").put("bankCardToken", "t2").put("mainFlag", "1")));
        com.ralreno.oncon.weex.module.YXPay pay = payModule();
        final PopupWindow before = shadowOf(StartDriver.app()).getLatestPopupWindow();
        pay.openPayView("{\"payAmount\":\"5\",\"payInfo\":\"Ticket\",\"payeeName\":\"Club\",\"payeeID\":\"c1\","
                + "\"opType\":\"0\",\"payType\":\"1\"}", null);
        Waits.until("the pay sheet", () -> shadowOf(StartDriver.app()).getLatestPopupWindow() != before);
        final PopupWindow sheet = shadowOf(StartDriver.app()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.pay_btn).performClick();
        Waits.until("the pay password window", () -> shadowOf(StartDriver.app()).getLatestPopupWindow() != sheet);
        assertEquals("6222002", ((unnamed.PswPopWindow) shadowOf(StartDriver.app()).getLatestPopupWindow()).paymentData.bankAccount);
    }

    /** A page's pay called on the script's own thread (not the UI thread) shows the wait dialog until the pay sheet comes. */
    @Test
    public void pagePayOffTheUiThreadShowsTheWaitDialog() throws Exception {
        driver.backend.appsApi.wallets.get(driver.backend.users.get(SENDER).getString("onconuuid")).put("cards", new org.json.JSONArray()
                .put(new JSONObject().put("bankNo", "B105").put("bankAccount", "6222001").put("bankCardToken", "t1").put("mainFlag", "1")));
        final com.ralreno.oncon.weex.module.YXPay pay = payModule();
        final PopupWindow before = shadowOf(StartDriver.app()).getLatestPopupWindow();
        android.app.Dialog dialogBefore = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Thread script = new Thread(() -> pay.openPayView("{\"payAmount\":\"5\",\"payInfo\":\"Ticket\",\"payeeName\":\"Club\","
                + "\"payeeID\":\"c1\",\"opType\":\"0\",\"payType\":\"1\"}", null));
        script.start();
        script.join();
        Waits.until("the pay sheet", () -> shadowOf(StartDriver.app()).getLatestPopupWindow() != before);
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(shown != dialogBefore && shown instanceof unnamed.NormalProgressDialog);
        assertFalse(shown.isShowing());
    }

    /** The pay module (YXPay) of a Weex page the app opens, as the page's script reaches it. */
    private com.ralreno.oncon.weex.module.YXPay payModule() throws Exception {
        com.ralreno.oncon.weex.WeexSDK.getInstance().openWeexActivity(driver.backend.base() + "/weex/pay.js");
        Intent open = StartDriver.nextStarted(5000);
        android.content.pm.ResolveInfo found = StartDriver.app().getPackageManager().resolveActivity(open, 0);
        com.ralreno.oncon.weex.WeexViewActivity page = StartDriver.launch(open.setClassName(found.activityInfo.packageName, found.activityInfo.name));
        com.ralreno.oncon.weex.module.YXPay pay = new com.ralreno.oncon.weex.module.YXPay();
        pay.mWXSDKInstance = page.weexViewFragment.mWXSDKInstance;
        return pay;
    }

    /** A page's transfer (openPayView, pay type 1) to the receiver's wallet, then a withdrawal to the wallet's card, from the balance. */
    @Test
    public void pageTransfersAndWithdrawsFromTheBalance() throws Exception {
        JSONObject wallet = driver.backend.appsApi.wallets.get(driver.backend.users.get(SENDER).getString("onconuuid"));
        wallet.put("cards", new org.json.JSONArray().put(new JSONObject().put("bankNo", "B105").put("bankAccount", "6222001")));
        String payee = driver.backend.users.get(RECEIVER).getString("onconuuid");
        driver.backend.appsApi.wallets.put(payee, new JSONObject().put("balance", "0.00"));
        final java.util.List<String> answers = new java.util.concurrent.CopyOnWriteArrayList<String>();
        com.taobao.weex.bridge.JSCallback page = new com.taobao.weex.bridge.JSCallback() {
            public void invoke(Object data) {
                answers.add(((unnamed.JsonObject) data).getStringValue("status"));
            }

            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
        com.ralreno.oncon.weex.module.YXPay pay = payModule();
        pay.openPayView("{\"payAmount\":\"5\",\"payInfo\":\"Rent\",\"payeeName\":\"Bob\",\"payeeID\":\"" + payee + "\","
                + "\"opType\":\"1\",\"payType\":\"1\"}", page);
        final PopupWindow sheet = shadowOf(StartDriver.app()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.pay_btn).performClick();
        Waits.until("the pay password window", () -> shadowOf(StartDriver.app()).getLatestPopupWindow() != sheet);
        ((PswText) shadowOf(StartDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.password_view)).setText("123456");
        Waits.until("the transfer's answer", () -> answers.size() == 1);
        assertEquals("1", answers.get(0));
        assertEquals("15.00", balance(SENDER));
        assertEquals("5.00", balance(RECEIVER));

        final PopupWindow before = shadowOf(StartDriver.app()).getLatestPopupWindow();
        pay.startTransferToBank("{\"opt_type\":\"2\",\"amount\":\"3\",\"withdrawType\":\"1\",\"bankCode\":\"B105\",\"cardNo\":\"6222001\"}", page);
        Waits.until("the pay password window", () -> shadowOf(StartDriver.app()).getLatestPopupWindow() != before);
        ((PswText) shadowOf(StartDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.password_view)).setText("123456");
        Waits.until("the withdrawal's answer", () -> answers.size() == 2);
        assertEquals("1", answers.get(1));
        assertEquals("12.00", balance(SENDER));
    }

    /** The group's special packet: the member picked from the group's list gets it, paid from the balance. */
    @Test
    public void specialPacketForAPickedMember() throws Exception {
        FragmentMainActivity main = new AppUsers(driver).login(SENDER, "secret1");
        IMGroupMessageListActivity group = AppUsers.makeGroup(main, "Team", RECEIVER);
        final LuckyPacketGroupActivity form = StartDriver.launch(new Intent(StartDriver.app(), LuckyPacketGroupActivity.class)
                .putExtra("data", group.groupId));
        final SpecialPacketView special = form.specialPacketView;
        Waits.until("the group's members", () -> form.members.size() == 2);
        special.receiverLayout.performClick();
        Intent pickIntent = StartDriver.nextStarted(5000);
        final GroupMemberListActivity pick = StartDriver.launch(pickIntent);
        final RecyclerView rows = (RecyclerView) pick.memberList.getChildAt(0);
        int p = 0;
        while (!(pick.adapter.items.get(p).data instanceof GroupMemberData
                && RECEIVER.equals(((GroupMemberData) pick.adapter.items.get(p).data).getMobile()))) {
            p++;
        }
        final int row = p;
        rows.scrollToPosition(row);
        Waits.until("the receiver's row", () -> rows.findViewHolderForAdapterPosition(row) != null);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        StartDriver.click(pick, R.id.common_title_TV_right);
        shadowOf(form).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

        final PopupWindow before = shadowOf(StartDriver.app()).getLatestPopupWindow();
        special.moneyInput.setText("5");
        special.submitButton.performClick();
        Waits.until("the pay password window", () -> shadowOf(StartDriver.app()).getLatestPopupWindow() != before);
        ((PswText) shadowOf(StartDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.password_view)).setText("123456");
        Waits.until("the packet paid", () -> "15.00".equals(balance(SENDER)));
    }
}
