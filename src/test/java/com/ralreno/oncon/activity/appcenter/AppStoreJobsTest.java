package com.ralreno.oncon.activity.appcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.ralreno.business.activity.MerchantDetailsActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.AppCenterNewFragment;
import com.ralreno.oncon.activity.AppCenterNewFragmentActivity;
import com.ralreno.oncon.activity.ContactDetailActivity;
import com.ralreno.oncon.activity.OrganizationFragmentActivity;
import com.ralreno.oncon.activity.MoreAppByClassActivity;
import com.ralreno.oncon.activity.MoreAppDetailActivity;
import com.ralreno.oncon.app.fragment.AppDetailFragment;
import com.ralreno.oncon.app.im.ui.UnInstalledClientMemListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.AllAppHelper;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.module.service.MoreActivity;
import com.ralreno.oncon.weex.WeexFragmentActivity;
import com.ralreno.oncon.widget.ElasticScrollView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.MoreAppManager;
import unnamed.PushHelper;
import unnamed.ShareIntentParser;
import unnamed.ShareMenuAdapter;
import unnamed.ShareMenuController;

/**
 * The app store of the app center, each job from its screen after a login on the login screen:
 * an app of a store class installed from its detail screen, a paid app ordered for the whole
 * organisation, a developer's other apps from the detail screen's developer link, an app opened by
 * its id fetched from the store, the operator's SMS invitation and share templates, a page shared
 * with the link the share server makes, and the service center's recommendations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class AppStoreJobsTest {

    private static final String MOBILE = "13902030001";
    private static final String COLLEAGUE = "13902030002";

    private StartDriver driver;
    private JSONObject user;
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        // a fresh process remembers no tap (the clock starts over in each test, this static does
        // not) and no share menu of an earlier screen
        ShareIntentParser.lastClickTime = 0;
        ShareMenuController.instance = null;
        user = driver.backend.register(MOBILE, "pw3001");
        user.put("companies", new JSONArray().put(company()));
        driver.backend.register(COLLEAGUE, "pw3002").put("companies", new JSONArray().put(company()));
        driver.backend.appClasses.put(new JSONObject().put("code", "k1").put("level", "1").put("name", "Tools")
                .put("priority", "1").put("logourl", ""));
    }

    private static JSONObject company() throws Exception {
        return new JSONObject().put("enter_code", "E203").put("enter_name", "Acme").put("role", "1")
                .put("audit_status", "2").put("isprimary", "1");
    }

    @After
    public void tearDown() {
        // the screens are left, so their receivers don't hear later tests' broadcasts
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) throws Exception {
        ActivityController<T> screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        screens.add(screen);
        StartDriver.idle();
        return screen.get();
    }

    /** A store app of class Tools. */
    private JSONObject storeApp(String id, String name) throws Exception {
        JSONObject app = new JSONObject().put("app_id", id).put("app_name", name).put("app_type", "web")
                .put("app_class", "Tools").put("developer", "Dev Co").put("developername", "Dev Co")
                .put("screenimglist", new JSONArray()).put("load_url", driver.backend.base() + "/h5/" + id);
        driver.backend.apps.put(id, app);
        return app;
    }

    /**
     * Logged in, the app center opened as a page's script opens it, its store (app manage) and
     * the app's row in the Tools tab tapped: answers the app's detail screen.
     */
    private AppDetailFragment detailOf(String name) throws Exception {
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login(MOBILE, "pw3001"));
        AppCenterNewFragmentActivity center = open(new Intent(StartDriver.app(), AppCenterNewFragmentActivity.class).putExtra("needBack", true));
        final AppCenterNewFragment fragment = (AppCenterNewFragment) center.getSupportFragmentManager().getFragments().get(0);
        StartDriver.waitFor("the store's classes", () -> fragment.adapter != null
                && new AllAppHelper(AccountData.getInstance().getUsername()).findAppClass().size() == 1);
        StartDriver.click(center, R.id.app_manage);
        final MoreAppByClassActivity store = open(StartDriver.nextStarted(30000));
        StartDriver.waitFor("the class's apps", () -> store.pageData.get(0).size() > 0);
        int at = -1;
        for (int i = 0; i < store.pageData.get(0).size(); i++) {
            at = name.equals(store.pageData.get(0).get(i).app_name) ? i : at;
        }
        ListView list = ((ElasticScrollView) store.views.get(0)).listView;
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        MoreAppDetailActivity detail = open(StartDriver.nextStarted(30000));
        final AppDetailFragment page = (AppDetailFragment) detail.pagerAdapter.fragments.get(0);
        StartDriver.waitFor("the app's details", () -> "Dev Co".equals(page.developView.getText().toString()));
        return page;
    }

    /** A free app installed from its detail screen joins the user's apps, and its download is counted. */
    @Test
    public void appInstalledFromItsDetailScreen() throws Exception {
        final JSONObject app = storeApp("W203", "Notes");
        final AppDetailFragment detail = detailOf("Notes");
        assertEquals(detail.getString(R.string.moreapp_install), detail.statusButton.getText().toString());

        detail.statusButton.performClick();
        StartDriver.waitFor("the install", () -> detail.getString(R.string.moreapp_install_seccuss).equals(StartDriver.lastToast()));
        assertEquals(detail.getString(R.string.moreapp_open), detail.statusButton.getText().toString());
        assertEquals("W203", user.getJSONArray("apps").getString(0));
        StartDriver.waitFor("the download counted", () -> "1".equals(app.optString("download_times")));
    }

    /** A paid app is ordered for the whole organisation: every member has it among the user's apps. */
    @Test
    public void paidAppOrderedForTheOrganisation() throws Exception {
        storeApp("P203", "Payroll").put("install_status", "0").put("price", "9.90");
        AppDetailFragment detail = detailOf("Payroll");
        detail.statusButton.performClick();
        BuyAppAgreeTermActivity terms = open(StartDriver.nextStarted(30000));
        StartDriver.click(terms, R.id.check);
        StartDriver.click(terms, R.id.next);
        BuyAppGrantEmpActivity grant = open(StartDriver.nextStarted(30000));
        StartDriver.click(grant, R.id.radioa);
        StartDriver.click(grant, R.id.next);
        Intent next = StartDriver.nextStarted(30000);
        assertNotNull("the order was not placed, toast: " + StartDriver.lastToast(), next);
        assertEquals(BuyAppImmeOpenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P203", user.getJSONArray("apps").getString(0));
        assertEquals("P203", driver.backend.users.get(COLLEAGUE).getJSONArray("apps").getString(0));
    }

    /** The detail screen's developer link lists that developer's store apps, those the user has marked installed. */
    @Test
    public void developersOtherAppsListed() throws Exception {
        storeApp("W204", "Notes");
        storeApp("W205", "Calendar");
        storeApp("W206", "Chess").put("developer", "Other Co").put("developername", "Other Co");
        user.put("apps", new JSONArray().put("W205"));
        AppDetailFragment detail = detailOf("Notes");
        detail.getView().findViewById(R.id.app_detail_p_app_ll).performClick();
        final MoreAppByClassActivity developer = open(StartDriver.nextStarted(30000));
        assertEquals("Dev Co", developer.appClasses.get(0).name);
        StartDriver.waitFor("the developer's apps", () -> developer.pageData.get(0).size() == 2);
        assertEquals("Notes", developer.pageData.get(0).get(0).app_name);
        assertEquals("2", developer.pageData.get(0).get(0).install_status);
        assertEquals("Calendar", developer.pageData.get(0).get(1).app_name);
        assertEquals("1", developer.pageData.get(0).get(1).install_status);
    }

    /**
     * An app opened by its id (a chat's app card opens the Weex screen with the card's app id)
     * that the phone doesn't have yet: its base info comes from the store and it is kept among
     * the user's apps.
     */
    @Test
    public void appOpenedByIdIsFetchedFromTheStore() throws Exception {
        storeApp("X207", "Survey").put("app_version", "2.1");
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login(MOBILE, "pw3001"));
        // as WeexSDK.openWeexActivity(url, appid) builds it
        open(new Intent("com.taobao.android.intent.action.WEEXFRAGMENT").setClass(StartDriver.app(), WeexFragmentActivity.class)
                .putExtra("appid", "X207").putExtra("url", ""));
        final MoreAppManager apps = new MoreAppManager(StartDriver.app());
        StartDriver.waitFor("the app kept", () -> apps.findApp2("X207") != null);
        assertEquals("Survey", apps.findApp2("X207").app_name);
        assertEquals("2.1", apps.findApp2("X207").app_version);
        StartDriver.waitFor("the loading dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The group's members without the client are invited by SMS in the words of the operator's invitation template. */
    @Test
    public void smsInvitationUsesTheOperatorsTemplate() throws Exception {
        driver.backend.appStore.smsTemplates.put("1", new JSONObject().put("text", "Chat with us on Myyule:")
                .put("href", driver.backend.base() + "/h5/get"));
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login(MOBILE, "pw3001"));
        // as the group's settings open it (uninstalled client members row)
        final UnInstalledClientMemListActivity members = open(new Intent(StartDriver.app(), UnInstalledClientMemListActivity.class)
                .putExtra("groupId", "g203"));
        final String text = "Chat with us on Myyule: " + driver.backend.base() + "/h5/get";
        StartDriver.waitFor("the invitation text kept for a day", () -> text.equals(MyApplication.instance.prefHelper.getSmsInviteTemplate()));
        assertEquals(text, members.inviteUrl);
    }

    /** A merchant's page shared by SMS: the message carries the link the share server made of the page's address. */
    @Test
    public void merchantPageSharedBySmsWithTheServersLink() throws Exception {
        final String link = driver.backend.base() + "/h5/m203";
        driver.backend.merchants.put("M203", new JSONObject().put("enter_code", "M203").put("enter_name", "Tea House")
                .put("enter_simple_name", "Tea").put("share_url", link));
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login(MOBILE, "pw3001"));
        // as a business list row opens it
        final MerchantDetailsActivity page = open(new Intent(StartDriver.app(), MerchantDetailsActivity.class).putExtra("enter_code", "M203"));
        StartDriver.waitFor("the merchant's details", () -> link.equals(page.enterData.share_url));
        StartDriver.click(page, R.id.common_title_TV_right);
        GridView menu = ShareMenuController.instance.sharePopup.gridView;
        int sms = ((ShareMenuAdapter) menu.getAdapter()).labels.indexOf(page.getString(R.string.share_sms));
        menu.performItemClick(menu.getAdapter().getView(sms, null, menu), sms, sms);
        Intent message = StartDriver.nextStarted(30000);
        assertNotNull("no SMS composed, toast: " + StartDriver.lastToast(), message);
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        String body = message.getStringExtra("sms_body");
        assertEquals(link + "?share_type=6&share_from=" + MOBILE, body.substring(0, body.indexOf(' ')));
    }

    /** A member without the app is invited from the member's card in the words of the operator's share template. */
    @Test
    public void memberInvitedWithTheShareTemplate() throws Exception {
        driver.backend.appStore.shareTemplates.put("1", new JSONObject().put("title", "Join me on Myyule")
                .put("content", "music and chat").put("url", driver.backend.base() + "/h5/get"));
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login(MOBILE, "pw3001"));
        MemberData member = new MemberData();
        member.mobile = "13902030009";
        member.name = "Tom Lee";
        // the member list calls this with itself as the context
        OrganizationFragmentActivity contacts = open(new Intent(StartDriver.app(), OrganizationFragmentActivity.class));
        PushHelper.openMemberDetail(contacts, member);
        Intent asked = StartDriver.nextStarted(30000);
        final ContactDetailActivity card = open(new Intent(asked).setClass(StartDriver.app(), ContactDetailActivity.class));
        StartDriver.waitFor("the invite offered", () -> card.getString(R.string.invite).equals(card.chatOrInviteView.getText().toString()));
        StartDriver.click(card, R.id.per_detail_TV_ChatOrInvite);
        Intent chooser = StartDriver.nextStarted(30000);
        assertNotNull("nothing to send the invitation with, toast: " + StartDriver.lastToast(), chooser);
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me on Myyule " + driver.backend.base() + "/h5/get ", text.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The service center's more page shows the recommendations the operator set up for the user's organisation. */
    @Test
    public void moreServicesShowTheOrganisationsRecommendations() throws Exception {
        driver.backend.appsApi.appsRecommend.put("E203", new JSONArray().put(new JSONObject().put("id", "r203").put("name", "Weather")
                .put("logourl", "").put("remark", "sun and rain").put("webpageurl", driver.backend.base() + "/h5/weather")));
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login(MOBILE, "pw3001"));
        // the app center makes the primary organisation current
        open(new Intent(StartDriver.app(), AppCenterNewFragmentActivity.class).putExtra("needBack", true));
        StartDriver.waitFor("the organisation made current", () -> "E203".equals(MyApplication.instance.prefHelper.getEnterCode()));
        // from the home page's more button
        final MoreActivity more = open(new Intent(StartDriver.app(), MoreActivity.class));
        StartDriver.waitFor("the recommendations", () -> more.dataManager.recommendApps.size() == 1);
        assertEquals("Weather", more.dataManager.recommendApps.get(0).name);
        assertEquals("r203", more.dataManager.recommendApps.get(0).recommend_id);
    }
}
