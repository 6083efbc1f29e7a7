package com.ralreno.myyule.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.myyule.data.AttentionAndFansListData;
import com.ralreno.myyule.data.UserData;
import com.ralreno.oncon.StartDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The legacy music accounts against the backend replacement: registering with an SMS code, a
 * forgotten password reset after the code is checked, binding a mobile, checking an old e-mail
 * account, the signature shown in the user's space, following a user from their space and the
 * lists of follows and fans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class MusicAccountTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
    }

    private static <T extends Activity> T open(Class<T> screen, Bundle extras) throws Exception {
        return StartDriver.launch(new Intent(StartDriver.app(), screen).putExtras(extras));
    }

    @Test
    public void registerThenResetTheForgottenPassword() throws Exception {
        final String mobile = "13900060301";
        UI_RegisterActivity register = open(UI_RegisterActivity.class, new Bundle());
        StartDriver.type(register, R.id.reg_one_phonenum, mobile);
        StartDriver.click(register, R.id.reg_one_next);
        StartDriver.type(register, R.id.reg_two_verifycode, MusicTests.codeSentTo(driver, mobile));
        StartDriver.type(register, R.id.reg_two_nickname, "Cid");
        StartDriver.type(register, R.id.reg_two_pw1, "secret1");
        StartDriver.type(register, R.id.reg_two_pw2, "secret1");
        StartDriver.click(register, R.id.reg_two_over);
        StartDriver.waitFor("the account at the server, with its nickname", () -> driver.backend.users.containsKey(mobile)
                && "Cid".equals(driver.backend.users.get(mobile).optString("nickname")));
        assertEquals("secret1", driver.backend.users.get(mobile).getString("password"));

        driver.backend.verifyCodes.clear();
        UI_ForgetPasswordActivity forgot = open(UI_ForgetPasswordActivity.class, new Bundle());
        StartDriver.type(forgot, R.id.pw_one_phonenum, mobile);
        StartDriver.click(forgot, R.id.pw_one_next);
        StartDriver.type(forgot, R.id.pw_two_verifycode, MusicTests.codeSentTo(driver, mobile));
        StartDriver.click(forgot, R.id.pw_two_next);
        StartDriver.waitFor("the code checked", () -> driver.backend.passwordResets.contains(mobile));
        StartDriver.type(forgot, R.id.pw_three_one, "secret2");
        StartDriver.type(forgot, R.id.pw_three_two, "secret2");
        StartDriver.click(forgot, R.id.pw_three_over);
        StartDriver.waitFor("the new password at the server",
                () -> "secret2".equals(driver.backend.users.get(mobile).getString("password")));
    }

    @Test
    public void resetTheForgottenPasswordOfA17xMobile() throws Exception {
        final String mobile = "17700060341";
        MusicTests.register(driver, mobile, "secret1", "Dee");
        driver.backend.verifyCodes.clear();
        UI_ForgetPasswordActivity forgot = open(UI_ForgetPasswordActivity.class, new Bundle());
        StartDriver.type(forgot, R.id.pw_one_phonenum, mobile);
        StartDriver.click(forgot, R.id.pw_one_next);
        StartDriver.type(forgot, R.id.pw_two_verifycode, MusicTests.codeSentTo(driver, mobile));
        StartDriver.click(forgot, R.id.pw_two_next);
        StartDriver.waitFor("the code checked", () -> driver.backend.passwordResets.contains(mobile));
        StartDriver.type(forgot, R.id.pw_three_one, "secret2");
        StartDriver.type(forgot, R.id.pw_three_two, "secret2");
        StartDriver.click(forgot, R.id.pw_three_over);
        StartDriver.waitFor("the new password at the server",
                () -> "secret2".equals(driver.backend.users.get(mobile).getString("password")));
    }

    @Test
    public void bindAMobileAndCheckAnOldEmailAccount() throws Exception {
        MusicTests.register(driver, "13900060311", "secret1", "Ann");
        UI_BindActivity bind = open(UI_BindActivity.class, new Bundle());
        StartDriver.type(bind, R.id.bind_one_phonenum, "13900060312");
        StartDriver.click(bind, R.id.bind_one_next);
        StartDriver.type(bind, R.id.bind_two_verifycode, MusicTests.codeSentTo(driver, "13900060312"));
        StartDriver.click(bind, R.id.bind_two_next);
        StartDriver.waitFor("the mobile bound at the server",
                () -> "13900060312".equals(driver.backend.users.get("13900060311").optString("bindmobile")));

        driver.backend.emailAccounts.put("ann@example.com", "oldpass");
        Bundle extras = new Bundle();
        extras.putString("mobile", "13900060311");
        extras.putString("coutryCode", "+86");
        UI_BindMyyuleEmailActivity email = open(UI_BindMyyuleEmailActivity.class, extras);
        StartDriver.type(email, R.id.email_name, "ann@example.com");
        StartDriver.type(email, R.id.email_password, "wrong");
        StartDriver.click(email, R.id.confirm);
        StartDriver.waitFor("the wrong password refused", () -> email.getString(R.string.fail).equals(StartDriver.lastToast()));
        StartDriver.type(email, R.id.email_password, "oldpass");
        StartDriver.click(email, R.id.confirm);
        StartDriver.waitFor("the account accepted", () -> email.getString(R.string.success).equals(StartDriver.lastToast()));
    }

    @Test
    public void signatureShowsInMySpace() throws Exception {
        MusicTests.register(driver, "13900060321", "secret1", "Ann");
        Bundle extras = new Bundle();
        extras.putString("signture", "");
        UI_ModifySignActivity sign = open(UI_ModifySignActivity.class, extras);
        StartDriver.type(sign, R.id.m_sign_et, "Jazz every day");
        StartDriver.click(sign, R.id.common_title_TV_right);
        StartDriver.waitFor("the signature at the server",
                () -> "Jazz every day".equals(driver.backend.users.get("13900060321").optString("signature")));

        Bundle mine = new Bundle();
        mine.putString("userid", "13900060321");
        UI_SpaceActivity space = open(UI_SpaceActivity.class, mine);
        MusicTests.waitForTexts(space, "Jazz every day", "Ann");
    }

    @Test
    public void followAUserFromTheirSpaceAndListFollowsAndFans() throws Exception {
        MusicTests.register(driver, "13900060331", "secret1", "Bob");
        MusicTests.register(driver, "13900060332", "secret1", "Ann");
        Bundle bob = new Bundle();
        bob.putString("userid", "13900060331");
        final UI_SpaceActivity space = open(UI_SpaceActivity.class, bob);
        MusicTests.waitForTexts(space, "Bob");
        StartDriver.click(space, R.id.m_space_atten);
        StartDriver.waitFor("followed at the server", () -> driver.backend.follows.containsKey("13900060332")
                && driver.backend.follows.get("13900060332").contains("13900060331"));

        final UI_SpaceActivity again = open(UI_SpaceActivity.class, bob);
        final TextView fans = again.findViewById(R.id.m_space_fanssum);
        StartDriver.waitFor("one fan", () -> "1".equals(fans.getText().toString()));
        StartDriver.click(again, R.id.m_space_fans_ll);
        final UI_AttentionFansActivity list = MusicTests.next(UI_AttentionFansActivity.class);
        final ListView lv = list.findViewById(R.id.attention_lv);
        StartDriver.waitFor("fans listed", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        assertEquals("Ann", ((UserData) lv.getAdapter().getItem(0)).getNickName());

        Bundle follows = new Bundle();
        follows.putString("type", "0");
        final UI_AttentionAndFansActivity mine = open(UI_AttentionAndFansActivity.class, follows);
        final ListView hot = mine.findViewById(R.id.artist_hot_listview);
        StartDriver.waitFor("my follows listed", () -> hot.getAdapter() != null && hot.getAdapter().getCount() == 1);
        assertEquals("Bob", ((AttentionAndFansListData) hot.getAdapter().getItem(0)).nickName);
    }
}
