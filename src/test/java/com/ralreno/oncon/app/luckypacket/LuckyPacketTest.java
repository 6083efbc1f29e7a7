package com.ralreno.oncon.app.luckypacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.transfer.TransferPersonActivity;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import rokudol.com.pswtext.PswText;
import unnamed.CouponData;
import unnamed.OpenPacketPopup;

/**
 * Lucky packets and transfers against the backend replacement's wallet: the sender's form, the
 * pay password window and the order paid from the balance; the receiver's packet pool, the open
 * popup and the details with the share moved into the receiver's wallet. A wrong pay password
 * pays nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class LuckyPacketTest {

    private static final String SENDER = "13900000061";
    private static final String RECEIVER = "13900000062";

    private StartDriver driver;
    private JSONObject sender;
    private JSONObject receiver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        sender = driver.backend.register(SENDER, "pw61");
        receiver = driver.backend.register(RECEIVER, "pw62");
        driver.backend.appsApi.wallets.put(sender.getString("onconuuid"), new JSONObject().put("balance", "20.00").put("password", "123456"));
        driver.backend.appsApi.wallets.put(receiver.getString("onconuuid"), new JSONObject().put("balance", "0.00").put("password", "654321"));
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private static void logIn(JSONObject user) throws Exception {
        AccountData acc = AccountData.getInstance();
        acc.setUsername(user.getString("mobile"));
        acc.setBindphonenumber(user.getString("mobile"));
        acc.setOnconUuid(user.getString("onconuuid"));
    }

    private static PopupWindow popupAfter(PopupWindow before) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            StartDriver.idle();
            PopupWindow latest = shadowOf(StartDriver.app()).getLatestPopupWindow();
            if (latest != null && latest != before) {
                return latest;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no popup was shown");
    }

    private String balance(JSONObject user) throws Exception {
        return driver.backend.appsApi.wallets.get(user.getString("onconuuid")).getString("balance");
    }

    private void waitFor(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out: " + what + " (toast: " + StartDriver.lastToast() + ")");
            }
            StartDriver.idle();
            Thread.sleep(50);
        }
    }

    /** Fills the form, sends it and enters the pay password in the window it opens. */
    private void send(android.app.Activity form, String amount, String password) throws Exception {
        PopupWindow before = shadowOf(StartDriver.app()).getLatestPopupWindow();
        StartDriver.type(form, R.id.money, amount);
        StartDriver.type(form, R.id.memo, "for you");
        StartDriver.click(form, R.id.submit);
        PopupWindow pay = popupAfter(before);
        ((PswText) pay.getContentView().findViewById(R.id.password_view)).setText(password);
    }

    @Test
    public void sentPacketIsOpenedFromThePoolAndMovesTheMoney() throws Exception {
        logIn(sender);
        final LuckyPacketPersonActivity form = StartDriver.launch(new Intent(StartDriver.app(), LuckyPacketPersonActivity.class)
                .putExtra("data", RECEIVER));
        send(form, "5", "123456");
        waitFor("the packet is paid", () -> form.isFinishing());
        assertEquals("15.00", balance(sender));
        JSONObject coupon = driver.backend.appsApi.coupons.values().iterator().next();
        assertTrue(coupon.getBoolean("paid"));

        // the receiver's pool of the chat with the sender lists it; tapping it opens it
        logIn(receiver);
        final PacketPoolActivity pool = StartDriver.launch(new Intent(StartDriver.app(), PacketPoolActivity.class)
                .putExtra("onconId", SENDER).putExtra("type", "0").putExtra("couponBaseInfos", new ArrayList<CouponData>()));
        pool.controller.loadCoupons("0", SENDER, new unnamed.PacketPoolCallback(pool));
        waitFor("the pool lists the packet", () -> pool.packets.size() == 1);
        assertEquals(coupon.getString("couponid"), pool.packets.get(0).couponId);

        PopupWindow before = shadowOf(StartDriver.app()).getLatestPopupWindow();
        pool.controller.openCoupon(pool.packets.get(0));
        OpenPacketPopup open = (OpenPacketPopup) popupAfter(before);
        open.openButton.performClick();
        Intent detail = StartDriver.nextStarted(10000);
        assertNotNull(detail);
        assertEquals(PacketDetailActivity.class.getName(), detail.getComponent().getClassName());
        CouponData opened = (CouponData) detail.getSerializableExtra("data");
        assertEquals("5.00", opened.payAmount);
        assertEquals(RECEIVER, opened.payList.get(0).first);
        assertEquals("5.00", balance(receiver));
        assertEquals("15.00", balance(sender));

        // a second open of the same packet is refused and pays nothing
        assertEquals("1", new unnamed.CouponApiClient(pool).disburseCoupon(opened, RECEIVER).code);
        assertEquals("5.00", balance(receiver));
    }

    @Test
    public void wrongPayPasswordPaysNothing() throws Exception {
        logIn(sender);
        LuckyPacketPersonActivity form = StartDriver.launch(new Intent(StartDriver.app(), LuckyPacketPersonActivity.class)
                .putExtra("data", RECEIVER));
        send(form, "5", "111111");
        waitFor("the wallet's answer", () -> "wrong pay password".equals(StartDriver.lastToast()));
        assertEquals("20.00", balance(sender));
        assertFalse(driver.backend.appsApi.coupons.values().iterator().next().getBoolean("paid"));
    }

    @Test
    public void transferIsForItsReceiverOnly() throws Exception {
        logIn(sender);
        final TransferPersonActivity form = StartDriver.launch(new Intent(StartDriver.app(), TransferPersonActivity.class)
                .putExtra("data", RECEIVER));
        send(form, "3", "123456");
        waitFor("the transfer is paid", () -> form.isFinishing());
        assertEquals("17.00", balance(sender));
        JSONObject coupon = driver.backend.appsApi.coupons.values().iterator().next();
        assertEquals("4", coupon.getString("coupon_type"));

        CouponData transfer = new CouponData();
        transfer.couponId = coupon.getString("couponid");
        transfer.platCode = "ZLPAY";
        JSONObject other = driver.backend.register("13900000063", "pw63");
        driver.backend.appsApi.wallets.put(other.getString("onconuuid"), new JSONObject().put("balance", "0.00").put("password", "1"));
        logIn(other);
        assertEquals("1", new unnamed.CouponApiClient(form).disburseCoupon(transfer, "13900000063").code);
        logIn(receiver);
        assertEquals("0", new unnamed.CouponApiClient(form).disburseCoupon(transfer, RECEIVER).code);
        assertEquals("3.00", balance(receiver));
    }
}
