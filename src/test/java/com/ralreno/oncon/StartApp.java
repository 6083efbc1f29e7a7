package com.ralreno.oncon;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.ralreno.myyule.activity.UI_SettingActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.LoadingActivity;
import com.ralreno.oncon.widget.EditableSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppHelper;
import unnamed.PersonalInfo;

/**
 * The start command (not part of the plain test run): the backend replacement on 127.0.0.1, then
 * MyyuleApplication and the launcher LoadingActivity, following the app's own intents through
 * registration (with the profile and school step), the main screen and its tabs, logout from the
 * settings, the next start, login, the login screen's own answers and a forgotten password. Each screen's visible texts are printed and its picture is
 * saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    static final String MOBILE = "13900000001";
    int shot;
    Toast lastToast;

    void show(Activity activity, String step) throws Exception {
        StartDriver.idle();
        String name = String.format("%02d-%s", ++shot, step);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        for (String text : StartDriver.texts(activity)) {
            System.out.println("   " + text);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            System.out.println("   toast: " + StartDriver.lastToast());
        }
        lastToast = toast;
        System.out.println("   picture: " + StartDriver.snapshot(activity, name));
    }

    void waitForCode(StartDriver driver, String mobile) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (driver.backend.verifyCodes.get(mobile) == null && System.currentTimeMillis() < end) {
            StartDriver.idle();
            Thread.sleep(50);
        }
    }

    Activity login(String mobile, String password) throws Exception {
        Activity login = StartDriver.launch(AppHelper.newClassIntent(StartDriver.app()));
        ((EditableSpinner) login.findViewById(R.id.login_ES_username)).setValue(mobile);
        StartDriver.type(login, R.id.login_ET_password, password);
        return login;
    }

    @Test
    public void start() throws Exception {
        StartDriver driver = new StartDriver();
        System.out.println("backend replacement on " + driver.backend.base());
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS);

        // the launcher
        Activity loading = StartDriver.launch(new Intent(StartDriver.app(), LoadingActivity.class));
        show(loading, "loading");
        Activity login = StartDriver.follow(5000);
        show(login, "login");

        // a new user registers
        StartDriver.click(login, R.id.login_Btn_register);
        Activity register = StartDriver.follow(5000);
        StartDriver.type(register, R.id.mobile, MOBILE);
        StartDriver.click(register, R.id.verifyCode_Btn);
        waitForCode(driver, MOBILE);
        StartDriver.type(register, R.id.verifyCode_ET, driver.backend.verifyCodes.get(MOBILE));
        StartDriver.type(register, R.id.set_password_ET, "secret1");
        StartDriver.type(register, R.id.confirm_password_ET, "secret1");
        show(register, "register");
        StartDriver.click(register, R.id.commit);
        Activity profile = StartDriver.follow(10000);
        show(profile, "register-profile");
        StartDriver.click(profile, R.id.schoolLayout);
        // the school search screen asks a fixed address (StudentService.getPlaces), so it is not
        // opened here; its answer, a school, comes back to the profile step as the app expects
        Intent school = StartDriver.nextStarted(3000);
        System.out.println("   opens: " + school.getComponent().getClassName());
        PersonalInfo picked = new PersonalInfo();
        picked.schoolId = "S1";
        picked.schoolName = "North High";
        shadowOf(profile).receiveResult(school, Activity.RESULT_OK, new Intent().putExtra("personalInfo", picked));
        StartDriver.type(profile, R.id.nickname_ET, "Ann");
        show(profile, "register-profile-filled");
        StartDriver.click(profile, R.id.common_title_TV_right);

        // the main screen and its tabs
        FragmentMainActivity main = StartDriver.follow(10000);
        show(main, "main");
        for (int i = 1; i < main.tabItems.size(); i++) {
            main.tabIndicator.tabContainer.getChildAt(i).performClick();
            show(main, "main-tab" + i);
        }

        // logout: settings, change account
        Activity settings = StartDriver.launch(new Intent(StartDriver.app(), UI_SettingActivity.class));
        show(settings, "settings");
        StartDriver.click(settings, R.id.change_account);
        ((UI_SettingActivity) settings).changeAccountDialog.confirmView.performClick();
        show(StartDriver.follow(10000), "logout");

        // the next start, and a login with mobile number and password
        loading = StartDriver.launch(new Intent(StartDriver.app(), LoadingActivity.class));
        show(loading, "next-start");
        login = StartDriver.follow(5000);
        show(login, "next-start-login");
        login = login(MOBILE, "secret1");
        StartDriver.click(login, R.id.login_TV_Btn_login);
        show(StartDriver.follow(10000), "login-main");

        // the login screen's own answers
        login = login(MOBILE, "wrong");
        StartDriver.click(login, R.id.login_TV_Btn_login);
        Thread.sleep(1500);
        show(login, "login-wrong-password");
        login = login("", "secret1");
        StartDriver.click(login, R.id.login_TV_Btn_login);
        show(login, "login-empty-mobile");

        // a forgotten password
        login = login("", "");
        StartDriver.click(login, R.id.login_TV_Btn_findpwd);
        Activity find = StartDriver.follow(5000);
        StartDriver.type(find, R.id.mobile, MOBILE);
        StartDriver.click(find, R.id.verifyCode_Btn);
        waitForCode(driver, MOBILE);
        StartDriver.type(find, R.id.verifyCode_ET, driver.backend.verifyCodes.get(MOBILE));
        StartDriver.type(find, R.id.set_password_ET, "secret2");
        StartDriver.type(find, R.id.confirm_password_ET, "secret2");
        show(find, "find-password");
        StartDriver.click(find, R.id.commit);
        long end = System.currentTimeMillis() + 10000;
        while (!find.isFinishing() && System.currentTimeMillis() < end) {
            StartDriver.idle();
            Thread.sleep(50);
        }
        show(find, "find-password-done");
        login = login(MOBILE, "secret2");
        StartDriver.click(login, R.id.login_TV_Btn_login);
        show(StartDriver.follow(10000), "login-new-password");

        driver.stop();
    }
}
