package com.ralreno.oncon;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;

import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.module.MyyuleSurface;
import com.ralreno.oncon.activity.AppCenterNewFragment;
import com.ralreno.oncon.activity.AppCenterNewFragmentActivity;
import com.ralreno.oncon.activity.ChooseOrganizationActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonAppData;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.WeexInstance;

/**
 * An enterprise app reached as a user reaches it: the operator's enterprise E100 ("Acme") with
 * the user as a member and the app among the user's apps on the backend replacement; the app
 * center opened as a page's script opens it, the enterprise chosen on its organisation screen and
 * the app's cell tapped.
 */
public class AppCenterPath {

    public static final String ENTER_CODE = "E100";

    /** The operator's part: the user is a member of E100 ("Acme"). */
    public static void join(StartDriver driver, String mobile) throws Exception {
        JSONObject user = driver.backend.users.get(mobile);
        if (user.optJSONArray("companies") == null) {
            user.put("companies", new JSONArray().put(new JSONObject().put("enter_code", ENTER_CODE).put("enter_name", "Acme")
                    .put("role", "1").put("audit_status", "2").put("isprimary", "0")));
        }
    }

    /** The operator's part: the user is a member of E100 and has the app (load_url as given); answers the app's record. */
    public static JSONObject offer(StartDriver driver, String mobile, String appId, String name, String loadUrl) throws Exception {
        join(driver, mobile);
        JSONObject user = driver.backend.users.get(mobile);
        JSONObject app = new JSONObject().put("app_id", appId).put("app_name", name).put("app_type", "native")
                .put("packagename", StartDriver.app().getPackageName()).put("attr_code", "c1").put("attr_name", "Office")
                .put("load_url", loadUrl);
        driver.backend.apps.put(appId, app);
        JSONArray apps = user.optJSONArray("apps");
        user.put("apps", (apps == null ? new JSONArray() : apps).put(appId));
        return app;
    }

    /**
     * From the main screen: the app center (a page's openAppCenter), with E100 chosen on its
     * organisation screen the first time.
     */
    public static AppCenterNewFragment center(FragmentMainActivity main) throws Exception {
        MyyuleSurface page = new MyyuleSurface();
        page.mWXSDKInstance = new WeexInstance(main);
        page.openAppCenter();
        AppCenterNewFragmentActivity center = MusicTests.next(AppCenterNewFragmentActivity.class);
        AppCenterNewFragment fragment = (AppCenterNewFragment) center.getSupportFragmentManager().getFragments().get(0);
        if (!ENTER_CODE.equals(MyApplication.instance.prefHelper.getEnterCode())) {
            StartDriver.click(center, R.id.appcentre_org_name_layout);
            final ChooseOrganizationActivity orgs = MusicTests.next(ChooseOrganizationActivity.class);
            Waits.until("the user's enterprises", () -> orgs.orgListView.getAdapter() != null
                    && orgs.orgListView.getAdapter().getCount() == 1);
            ListView list = orgs.orgListView;
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            StartDriver.click(orgs, R.id.common_title_TV_right);
            Waits.until("the enterprise chosen", () -> orgs.isFinishing());
        }
        return fragment;
    }

    /**
     * From the main screen: the app center, the app's cell tapped; answers the intent of the
     * screen the app center started.
     */
    public static Intent open(FragmentMainActivity main, String appName) throws Exception {
        final AppCenterNewFragment fragment = center(main);
        Waits.until("the app " + appName + " in the app center", () -> cell(fragment, appName) >= 0);
        int at = cell(fragment, appName);
        fragment.appGridView.performItemClick(null, at, at);
        Intent next = StartDriver.nextStarted(30000);
        assertNotNull("the app center opened nothing, toast: " + StartDriver.lastToast(), next);
        return next;
    }

    private static int cell(AppCenterNewFragment fragment, String appName) {
        if (fragment.adapter == null) {
            return -1;
        }
        for (int i = 0; i < fragment.adapter.cells.size(); i++) {
            Object item = fragment.adapter.cells.get(i).item;
            if (item instanceof PersonAppData && appName.equals(((PersonAppData) item).app_name)) {
                return i;
            }
        }
        return -1;
    }
}
