package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ralreno.myyule.activity.UI_LoginActivity;
import com.ralreno.myyule.activity.UI_Register3Activity;
import com.ralreno.myyule.activity.UI_RegisterAndFindPwdActivity;
import com.ralreno.myyule.activity.UI_SearchSchoolActivity;
import com.ralreno.myyule.activity.UI_SettingActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.DatabaseMan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AppHelper;
import unnamed.PersonalInfo;

/**
 * Login and registration on the login screen of this build (UI_LoginActivity on
 * BaseLoginActivity), through the backend replacement: a new account registered on the
 * register / find-password screen and its profile step with a school reaches the main screen,
 * whose tabs switch; a logout from the settings forgets the account, and a login with it reaches
 * the main screen again; a forgotten password is reset on the same screen; a wrong password and
 * an empty mobile are answered on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class BaseLoginActivityTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    private UI_LoginActivity loginScreen() throws Exception {
        return StartDriver.launch(AppHelper.newClassIntent(StartDriver.app()));
    }

    private static void login(UI_LoginActivity login, String mobile, String password) {
        StartDriver.submitLogin(login, mobile, password);
    }

    /** The register (type 0) or find-password (type 1) screen: the SMS code from the backend, a new password, commit. */
    private void sendWithCode(UI_RegisterAndFindPwdActivity screen, String mobile, String password) throws Exception {
        StartDriver.type(screen, R.id.mobile, mobile);
        StartDriver.click(screen, R.id.verifyCode_Btn);
        long end = System.currentTimeMillis() + 10000;
        while (driver.backend.verifyCodes.get(mobile) == null && System.currentTimeMillis() < end) {
            StartDriver.idle();
            Thread.sleep(50);
        }
        StartDriver.type(screen, R.id.verifyCode_ET, driver.backend.verifyCodes.get(mobile));
        StartDriver.type(screen, R.id.set_password_ET, password);
        StartDriver.type(screen, R.id.confirm_password_ET, password);
        StartDriver.click(screen, R.id.commit);
    }

    private static void assertMainScreenNext() throws Exception {
        Intent next = StartDriver.nextStarted(10000);
        assertNotNull("no screen, toast: " + StartDriver.lastToast(), next);
        assertEquals(FragmentMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void registerWithSchoolThenTabsLogoutAndLogin() throws Exception {
        String mobile = "13912340001";
        UI_LoginActivity login = loginScreen();
        StartDriver.click(login, R.id.login_Btn_register);
        UI_RegisterAndFindPwdActivity register = StartDriver.follow(5000);
        sendWithCode(register, mobile, "secret1");

        // the profile step: the school comes back from the school search screen
        UI_Register3Activity profile = StartDriver.follow(10000);
        StartDriver.click(profile, R.id.schoolLayout);
        Intent search = StartDriver.nextStarted(1000);
        assertEquals(UI_SearchSchoolActivity.class.getName(), search.getComponent().getClassName());
        PersonalInfo school = new PersonalInfo();
        school.schoolId = "S1";
        school.schoolName = "North High";
        shadowOf(profile).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("personalInfo", school));
        assertEquals("North High", ((TextView) profile.findViewById(R.id.school_tv)).getText().toString());
        StartDriver.type(profile, R.id.nickname_ET, "Ann");
        StartDriver.click(profile, R.id.common_title_TV_right);

        FragmentMainActivity main = StartDriver.follow(10000);
        assertEquals("North High", driver.backend.students.get(mobile).getJSONObject(0).getString("school_name"));
        assertEquals("Ann", driver.backend.users.get(mobile).getString("nickname"));
        assertTrue(main.tabItems.size() > 1);
        assertEquals(main.tabItems.size(), main.tabIndicator.tabContainer.getChildCount());
        main.tabIndicator.tabContainer.getChildAt(1).performClick();
        StartDriver.idle();
        assertEquals(1, main.viewPager.getCurrentItem());

        // logout (settings, change account): the login screen, the account forgotten
        UI_SettingActivity settings = Robolectric.buildActivity(UI_SettingActivity.class).setup().get();
        StartDriver.click(settings, R.id.change_account);
        settings.changeAccountDialog.confirmView.performClick();
        Intent next = StartDriver.nextStarted(10000);
        assertEquals(UI_LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", AccountData.getInstance().getLastUsername());

        login = loginScreen();
        login(login, mobile, "secret1");
        assertMainScreenNext();
        assertEquals(mobile, AccountData.getInstance().getLastUsername());
    }

    @Test
    public void blankNicknameIsNotSent() throws Exception {
        String mobile = "13912340003";
        UI_LoginActivity login = loginScreen();
        StartDriver.click(login, R.id.login_Btn_register);
        UI_RegisterAndFindPwdActivity register = StartDriver.follow(5000);
        sendWithCode(register, mobile, "secret1");

        UI_Register3Activity profile = StartDriver.follow(10000);
        String before = driver.backend.users.get(mobile).optString("nickname");
        StartDriver.type(profile, R.id.nickname_ET, "   ");
        StartDriver.click(profile, R.id.common_title_TV_right);

        assertEquals("昵称不能为空", StartDriver.lastToast());
        assertNull(StartDriver.nextStarted(1000));
        assertEquals(before, driver.backend.users.get(mobile).optString("nickname"));
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        String mobile = "13912340003";
        driver.backend.register(mobile, "old1234");
        UI_LoginActivity login = loginScreen();
        StartDriver.click(login, R.id.login_TV_Btn_findpwd);
        UI_RegisterAndFindPwdActivity find = StartDriver.follow(5000);
        sendWithCode(find, mobile, "new1234");
        long end = System.currentTimeMillis() + 10000;
        while (!find.isFinishing() && System.currentTimeMillis() < end) {
            StartDriver.idle();
            Thread.sleep(50);
        }
        assertTrue(find.isFinishing());
        assertEquals(find.getString(R.string.success), StartDriver.lastToast());

        login(login, mobile, "new1234");
        assertMainScreenNext();
    }

    @Test
    public void workNumberSwitchShowsTheWorkNumberForm() throws Exception {
        UI_LoginActivity login = loginScreen();
        android.widget.TextView change = login.findViewById(R.id.login_TV_Btn_thirdparty);
        assertTrue(change.isShown());
        assertEquals(login.getString(R.string.work_number_login), change.getText().toString());
        StartDriver.click(login, R.id.login_TV_Btn_thirdparty);
        assertTrue(login.findViewById(R.id.login_workName).isShown());
        assertFalse(login.findViewById(R.id.phoneLayout).isShown());
    }

    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        UI_LoginActivity login = loginScreen();
        login(login, "13912340002", "wrong");

        long end = System.currentTimeMillis() + 10000;
        while (!"wrong user name or password".equals(StartDriver.lastToast()) && System.currentTimeMillis() < end) {
            StartDriver.idle();
            Thread.sleep(50);
        }
        assertEquals("wrong user name or password", StartDriver.lastToast());
        assertNull(StartDriver.nextStarted(500));
    }

    @Test
    public void emptyMobileAsksForIt() throws Exception {
        UI_LoginActivity login = loginScreen();
        login(login, "", "secret1");

        assertNotNull(StartDriver.lastToast());
        assertEquals(login.getString(R.string.please_enter) + login.getString(R.string.username_or_mobile),
                StartDriver.lastToast());
        assertNull(StartDriver.nextStarted(200));
    }

    /** The login screen's check: each screen asks again, and a major of two digits (10 against 5) is newer. */
    @Test
    public void loginScreenOffersEachNewerVersion() throws Exception {
        driver.backend.appUpdate = new org.json.JSONObject().put("version", "5.0.9").put("content", "Patch")
                .put("url", driver.backend.downloads.base() + "/dfs/app/myyule.apk");
        loginScreen();
        StartDriver.waitFor("the first update dialog", () -> "Patch".equals(updateMessage()));
        driver.backend.appUpdate.put("version", "10.0.0").put("content", "Bigger");
        loginScreen();
        StartDriver.waitFor("the second update dialog", () -> "Bigger".equals(updateMessage()));
    }

    private static String updateMessage() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
