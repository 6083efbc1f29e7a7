package com.ralreno.oncon.activity;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.net.NetInterface;
import com.ralreno.oncon.preferences.PreferencesMan;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import backend.Backend;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AccountLoginController;
import unnamed.AppHelper;
import unnamed.AppManager;
import unnamed.LocalPrefs;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test application of the settings, app center, organisation and collection screens: publishes
 * itself with its preferences and activity stack, the app's own start-up left out. start() points
 * the app at a fresh backend replacement and logs a new user in through the app's own login.
 */
public class ScreensTestApp extends MyApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefHelper = preferenceManager = settings = new LocalPrefs(this);
        mPreferencesMan = new PreferencesMan(this);
        appController = activityManager = mActivityManager = activityStack = AppManager.getInstance();
    }

    /** A backend replacement with a user (mobile) logged in; its companies as given. */
    public static Backend start(String mobile, JSONObject... companies) throws Exception {
        Backend backend = Backend.start(0);
        AppHelper.loadServerConfig(instance, backend.base());
        NetInterface net = new NetInterface(ApplicationProvider.getApplicationContext());
        net.sendVerifyCode(mobile);
        String password = (String) net.registerMobile(mobile, backend.verifyCodes.get(mobile)).getObj();
        backend.users.get(mobile).put("companies", new JSONArray(java.util.Arrays.asList(companies)));
        AccountData account = AccountData.getInstance();
        account.clearCurrAcc();
        account.setLoginType("0");
        account.setUsername(mobile);
        account.setPassword(password);
        String[] result = new AccountLoginController(instance).doLogin(account, 30000, "");
        if (!"0".equals(result[0])) {
            throw new AssertionError("login failed: " + result[0]);
        }
        return backend;
    }

    public static void stop(Backend backend) {
        backend.stop();
        DatabaseMan.getInstance().close();
    }

    /** Runs the main looper until the condition holds (the app's threads talk to the backend). */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(30);
        }
    }

    public static JSONObject company(String code, String name, String role) throws Exception {
        return new JSONObject().put("enter_code", code).put("enter_name", name).put("role", role)
                .put("audit_status", "2").put("isprimary", "0");
    }
}
