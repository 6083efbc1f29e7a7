package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.AppUser;
import com.ralreno.core.util.js.JSApi;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.user.QrcodeLoginConfirmActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppsRecommendData;
import com.ralreno.oncon.data.db.MsgMoreFuncHelper;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.module.service.MoreActivity;
import com.ralreno.oncon.activity.enterprise.EnterpriseBusiOpenActivity;
import com.ralreno.oncon.activity.enterprise.EnterpriseEditTreeActivity;
import com.ralreno.oncon.activity.enterprise.EnterpriseValidateListActivity;
import com.ralreno.oncon.activity.publicaccount.PublicAccountListActivity;
import com.ralreno.oncon.activity.transfer.TransferTypeActivity;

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

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.BalancePopupWindow;

/**
 * The app center and the business pages against the backend replacement, each tried from its
 * screen after a login on the login screen: the organisation the user administers and the apps,
 * ads, classes, merchants and accounts an operator set up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class AppCenterJobsTest {

    private static final String MOBILE = "13900050001";

    private StartDriver driver;
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        user = driver.backend.register(MOBILE, "pw5001");
        // the organisation (audited) whose administrator the user is
        user.put("companies", new JSONArray().put(new JSONObject().put("enter_code", "E501").put("enter_name", "Acme")
                .put("audit_status", "2").put("role", "2").put("isprimary", "1")));
    }

    @After
    public void tearDown() {
        // the screens are left, so their receivers don't hear later tests' broadcasts
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
        driver.stop();
    }

    private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    /** Starts the activity the intent names, as the system would, and keeps it to be left after the test. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        ActivityController<T> screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        screens.add(screen);
        StartDriver.idle();
        return screen.get();
    }

    /** The app center as the page's script opens it (MyyuleSurface.openAppCenter). */
    private static Intent appCenter() {
        return new Intent(StartDriver.app(), AppCenterNewFragmentActivity.class).putExtra("needBack", true);
    }

    /**
     * A user opens the organisations from the app center's organisation row: the server's list
     * makes its primary one current, the user goes back to the app center, which shows that
     * organisation. The login's own organisation sync may have made it current already, and the
     * app center's next screen then comes before or just after the tap: the screens taken in front
     * of the organisations are kept in passed.
     */
    private static AppCenterNewFragmentActivity openWithOrganisation(List<Intent> passed) throws Exception {
        AppCenterNewFragmentActivity center = open(appCenter());
        StartDriver.click(center, R.id.appcentre_org_name_layout);
        Intent next;
        while ((next = StartDriver.nextStarted(30000)) != null && !next.getComponent().getClassName().equals(ChooseOrganizationActivity.class.getName())) {
            passed.add(next);
        }
        assertNotNull("no organisations were opened", next);
        final ChooseOrganizationActivity choose = open(next);
        StartDriver.waitFor("the organisations listed", () -> choose.adapter != null && choose.adapter.getCount() == 1);
        assertEquals("E501", MyApplication.instance.prefHelper.getEnterCode());
        StartDriver.click(choose, R.id.common_title_TV_left);
        return center;
    }

    /** The app center's order right carries the business state: an administrator opens the business items. */
    @Test
    public void appOrderRightLeadsTheAdministratorToOpenBusiness() throws Exception {
        AppUser.logIn(MOBILE, "pw5001");
        List<Intent> passed = new ArrayList<Intent>();
        final AppCenterNewFragmentActivity center = openWithOrganisation(passed);
        // started once the organisation is current (by the login's sync or the list), before the list or after it
        Intent next = passed.isEmpty() ? AppUser.started(EnterpriseBusiOpenActivity.class) : passed.get(0);
        assertEquals(EnterpriseBusiOpenActivity.class.getName(), next.getComponent().getClassName());
        StartDriver.waitFor("the app classes shown", () -> center.findViewById(R.id.app_class_layout).getVisibility() == View.VISIBLE);

        EnterpriseBusiOpenActivity open = open(next);
        StartDriver.click(open, R.id.busi_201003);
        StartDriver.click(open, R.id.common_title_TV_right);
        AppUser.started(EnterpriseEditTreeActivity.class);
        JSONObject items = driver.backend.appsApi.businesses.get("E501");
        assertEquals("1", items.getString("201001"));
        assertEquals("0", items.getString("201003"));
    }

    /** The organisation list (as the organisation pages open it) makes the server's primary organisation current. */
    private static void organisationFromServer() throws Exception {
        final ChooseOrganizationActivity choose = open(new Intent(StartDriver.app(), ChooseOrganizationActivity.class));
        StartDriver.waitFor("the organisations listed", () -> choose.adapter != null && choose.adapter.getCount() == 1);
        StartDriver.click(choose, R.id.common_title_TV_left);
    }

    /** The enterprise pages ask whether the business is open: not yet, so its administrator is sent to open it. */
    @Test
    public void businessStateSendsTheAdministratorToOpenIt() throws Exception {
        AppUser.logIn(MOBILE, "pw5001");
        organisationFromServer();
        open(new Intent(StartDriver.app(), EnterpriseValidateListActivity.class));
        AppUser.started(EnterpriseBusiOpenActivity.class);
    }

    /** The app center screen: its ads, the store's classes, the recommendations and the user's apps by category. */
    @Test
    public void appCenterScreenShowsAdsClassesRecommendationsAndMyApps() throws Exception {
        driver.backend.apps.put("A501", new JSONObject().put("app_id", "A501").put("app_name", "Leave").put("app_type", "web")
                .put("attr_code", "c1").put("attr_name", "Office").put("load_url", driver.backend.base() + "/h5/leave"));
        user.put("apps", new JSONArray().put("A501"));
        driver.backend.appClasses.put(new JSONObject().put("code", "k1").put("level", "1").put("name", "Tools")
                .put("priority", "1").put("logourl", ""));
        driver.backend.appsApi.appsRecommend.put("E501", new JSONArray().put(new JSONObject().put("id", "r1").put("name", "Weather")
                .put("logourl", "").put("remark", "sun and rain").put("webpageurl", driver.backend.base() + "/h5/weather")));
        driver.backend.appsApi.appAds.put("100", new JSONArray().put(new JSONObject().put("id", "ad1")
                .put("url", driver.backend.base() + "/dfs/ad1.png").put("messageurl", driver.backend.base() + "/h5/ad1"))
                .put(new JSONObject().put("id", "ad2").put("url", driver.backend.base() + "/dfs/ad2.png").put("messageurl", "")));
        AppUser.logIn(MOBILE, "pw5001");
        organisationFromServer();

        final AppCenterNewActivity center = open(new Intent(StartDriver.app(), AppCenterNewActivity.class));
        final ListView recommended = (ListView) center.findViewById(R.id.recommend_ELV);
        StartDriver.waitFor("the user's apps, the classes and the recommendations", () -> StartDriver.texts(center).containsAll(
                java.util.Arrays.asList("Office", "Leave", "Tools")) && recommended.getAdapter() != null);
        assertEquals(1, recommended.getAdapter().getCount());
        assertEquals("Weather", ((AppsRecommendData) recommended.getAdapter().getItem(0)).name);
        // two ads: the pager's dots show
        StartDriver.waitFor("the ads", () -> center.findViewById(R.id.circle_layout).getVisibility() == View.VISIBLE);
    }

    /** The business square lists the merchants an operator put up, and finds them by name. */
    @Test
    public void businessSquareListsAndFindsMerchants() throws Exception {
        driver.backend.merchants.put("M501", new JSONObject().put("enter_code", "M501").put("enter_name", "Tea House")
                .put("enter_description", "Green tea"));
        driver.backend.merchants.put("M502", new JSONObject().put("enter_code", "M502").put("enter_name", "Book Shop")
                .put("enter_description", "Novels"));
        AppUser.logIn(MOBILE, "pw5001");
        final BusiSquareActivity square = open(new Intent(StartDriver.app(), BusiSquareActivity.class));
        StartDriver.waitFor("the merchants listed", () -> square.adapter != null && square.adapter.getCount() == 2);
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("Tea House", "Book Shop")),
                new java.util.HashSet<String>(java.util.Arrays.asList(square.busiList.get(0).enter_name, square.busiList.get(1).enter_name)));

        square.searchBar.searchEdit.setText("Book");
        StartDriver.waitFor("the merchant found", () -> square.searchResults.size() == 1 && square.adapter.getCount() == 1);
        assertEquals("M502", square.searchResults.get(0).enter_code);
    }

    /** The public accounts: the industries and the first one's accounts come from the directory; one is followed. */
    @Test
    public void publicAccountsByIndustryAreFollowed() throws Exception {
        driver.backend.appsApi.industries.put(new JSONObject().put("code", "I1").put("name", "News"))
                .put(new JSONObject().put("code", "I2").put("name", "Sport"));
        driver.backend.appsApi.publicAccounts.put(new JSONObject().put("pubaccount_id", "P501").put("pubaccount_name", "Daily News")
                .put("industry_code", "I1").put("pubaccount_desc", "Every morning").put("is_auth", "1"))
                .put(new JSONObject().put("pubaccount_id", "P502").put("pubaccount_name", "Ball Club")
                .put("industry_code", "I2").put("pubaccount_desc", "Matches").put("is_auth", "0"));
        AppUser.logIn(MOBILE, "pw5001");
        final PublicAccountListActivity list = open(new Intent(StartDriver.app(), PublicAccountListActivity.class));
        StartDriver.waitFor("the first industry's accounts", () -> list.adapter != null && list.adapter.getCount() == 1);
        assertEquals("Daily News", ((PublicAccountData) list.adapter.getItem(0)).name);

        View row = list.adapter.getView(0, null, list.listView);
        row.findViewById(R.id.add_att_Btn).performClick();
        StartDriver.waitFor("the account followed", () -> user.has("pubaccounts") && user.getJSONObject("pubaccounts").has("P501"));
    }

    /** The wallets of the user and of the organisation the user administers (what the pay server holds). */
    private void wallets() throws Exception {
        driver.backend.appsApi.wallets.put(user.getString("onconuuid"), new JSONObject().put("balance", "30.00").put("password", "123456"));
        driver.backend.appsApi.wallets.put("E501", new JSONObject().put("balance", "900.00").put("password", "654321"));
    }

    /** The transfer types: the user status lets the organisation's administrator transfer from its account. */
    @Test
    public void transferTypesOfferTheOrganisationAccount() throws Exception {
        wallets();
        AppUser.logIn(MOBILE, "pw5001");
        organisationFromServer();
        // as the transfer popup opens it (DeliveryPopup, second row)
        final TransferTypeActivity types = open(new Intent(StartDriver.app(), TransferTypeActivity.class)
                .putExtra("flag", 0).putExtra("userStatus", "1"));
        StartDriver.waitFor("the organisation's transfer", () -> types.companyLayout.getVisibility() == View.VISIBLE);
    }

    /** A page's order payment (JS startOrderPayment) asks the user status and offers the organisation's balance. */
    @Test
    public void pageOrderPaymentOffersTheOrganisationBalance() throws Exception {
        wallets();
        AppUser.logIn(MOBILE, "pw5001");
        organisationFromServer();
        WebViewActivity page = open(new Intent(StartDriver.app(), WebViewActivity.class)
                .putExtra("url", driver.backend.base() + "/h5/order"));
        // the object the page's script calls as "JSApi"
        JSApi api = (JSApi) shadowOf((android.webkit.WebView) page.webView.webView.getChildAt(0)).getJavascriptInterface("JSApi");
        api.deal(new JSONObject().put("__msg_type", "call").put("__callback_id", "1").put("func", "startOrderPayment")
                .put("params", new JSONObject().put("fundSeqId", "F1").put("orderAmount", "12.5").put("accountName", "Acme")).toString());
        StartDriver.waitFor("the balance payment window", () -> shadowOf(StartDriver.app()).getLatestPopupWindow() instanceof BalancePopupWindow);
        BalancePopupWindow pay = (BalancePopupWindow) shadowOf(StartDriver.app()).getLatestPopupWindow();
        assertEquals("Acme", pay.accountText.getText().toString());
    }

    /** A web page's login shown as a QR code is confirmed on the phone. */
    @Test
    public void qrCodeLoginIsConfirmed() throws Exception {
        // the web login page waiting for a phone (the id its QR code shows)
        driver.backend.appsApi.qrcodeLogins.put("Q501", new JSONObject().put("state", "0"));
        AppUser.logIn(MOBILE, "pw5001");
        final QrcodeLoginConfirmActivity confirm = open(new Intent(StartDriver.app(), QrcodeLoginConfirmActivity.class)
                .putExtra("qrcodeID", "Q501"));
        StartDriver.click(confirm, R.id.confirm);
        StartDriver.waitFor("the login confirmed", confirm::isFinishing);
        assertEquals(confirm.getString(R.string.success), StartDriver.lastToast());
        JSONObject login = driver.backend.appsApi.qrcodeLogins.get("Q501");
        assertEquals("1", login.getString("state"));
        assertEquals(user.getString("onconuuid"), login.getString("onconuuid"));
    }

    /**
     * The service center's more page: the classes, each class's services and the home services an
     * operator set up, which its header's icons open.
     */
    @Test
    public void moreServicesByClassAndHome() throws Exception {
        driver.backend.appClasses.put(new JSONObject().put("code", "c1").put("level", "1").put("name", "Travel").put("priority", "1")
                .put("logourl", "")).put(new JSONObject().put("code", "c2").put("level", "1").put("name", "Food").put("priority", "2")
                .put("logourl", ""));
        driver.backend.apps.put("S501", new JSONObject().put("app_id", "S501").put("app_name", "Bus").put("app_type", "web")
                .put("app_class", "Travel").put("home", "1").put("load_url", driver.backend.base() + "/h5/bus"));
        driver.backend.apps.put("S502", new JSONObject().put("app_id", "S502").put("app_name", "Meal").put("app_type", "web")
                .put("app_class", "Food").put("load_url", driver.backend.base() + "/h5/meal"));
        AppUser.logIn(MOBILE, "pw5001");
        // from the home page's more button
        final MoreActivity more = open(new Intent(StartDriver.app(), MoreActivity.class));
        StartDriver.waitFor("the classes and their services", () -> more.appClasses.size() == 2 && more.dataManager.allServices.size() == 2);
        StartDriver.waitFor("the home services", () -> more.dataManager.homeServices.size() == 1);
        assertEquals("Bus", more.dataManager.homeServices.get(0).app_name);
        // its icon among the header's recent services opens it with one tap
        StartDriver.waitFor("its icon", () -> more.headerView.recentAppRow.getChildCount() == 1);
        while (StartDriver.nextStarted(0) != null) {
        }
        more.headerView.recentAppRow.getChildAt(0).performClick();
        Intent bus = StartDriver.nextStarted(10000);
        assertNotNull("nothing opened, toast: " + StartDriver.lastToast(), bus);
        assertEquals(WebViewActivity.class.getName(), bus.getComponent().getClassName());
        assertEquals(driver.backend.base() + "/h5/bus", bus.getStringExtra("url"));
    }

    /** The functions an operator puts in the chat's more panel, with their logos, come with the app lists the app center syncs. */
    @Test
    public void chatMorePanelShowsTheOperatorsFunctions() throws Exception {
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, png);
        driver.backend.files.put("logos/vote.png", png.toByteArray());
        driver.backend.appsApi.functions.put(new JSONObject().put("appid", "F501").put("app_name", "Vote").put("app_type", "web")
                .put("biz_code", "700").put("sort", "1").put("load_url", driver.backend.base() + "/h5/vote")
                .put("app_logo", driver.backend.base() + "/dfs/logos/vote.png"));
        driver.backend.register("13900050002", "pw5002");
        AppUser.logIn(MOBILE, "pw5001");
        open(appCenter());
        StartDriver.waitFor("the functions synced", () -> new MsgMoreFuncHelper(AccountData.getInstance().getUsername())
                .findAllByBizCode("700").size() == 1);
        // a chat as a member's page opens it (EmployeeDetailActivity, chat)
        IMMessageListActivity chat = open(new Intent(StartDriver.app(), IMMessageListActivity.class)
                .putExtra("data", "13900050002").putExtra("key_contactinfo_name", "Bob"));
        StartDriver.click(chat, R.id.im_message__more);
        assertEquals(1, chat.inputBar.moreBar.funcList.size());
        assertEquals("Vote", chat.inputBar.moreBar.funcList.get(0).app_name);
        GridView page = (GridView) chat.inputBar.moreBar.pageViews.get(0);
        final TextView vote = (TextView) page.getAdapter().getView(0, null, page);
        assertEquals("Vote", vote.getText().toString());
        StartDriver.waitFor("the function's logo", () -> vote.getCompoundDrawables()[1] != null);
    }

    /** The "me" page lists the app groups an operator set up. */
    @Test
    public void mePageShowsTheOperatorsAppGroups() throws Exception {
        driver.backend.appsApi.onconmeGroups.put(new JSONObject().put("appgroup", new JSONArray().put(new JSONObject()
                .put("app_id", "G501").put("app_name", "Wallet").put("app_type", "web").put("load_url", driver.backend.base() + "/h5/wallet"))));
        AppUser.logIn(MOBILE, "pw5001");
        // from the music build's more page (personal info)
        final MoreFragmentActivity me = open(new Intent(StartDriver.app(), MoreFragmentActivity.class));
        final MoreFragment page = (MoreFragment) me.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        StartDriver.waitFor("the app group shown", () -> page.adapter.sections.size() == 1 && page.adapter.sections.get(0).adapter.getCount() == 1);
        assertEquals("Wallet", ((PersonAppData) page.adapter.sections.get(0).adapter.getItem(0)).app_name);
    }

    /** A row the "me" page hid for an app of a kind it can't open shows the next app drawn into it. */
    @Test
    public void mePageShowsAnAppInARowItHidBefore() throws Exception {
        driver.backend.appsApi.onconmeGroups.put(new JSONObject().put("appgroup", new JSONArray()
                .put(new JSONObject().put("app_id", "G502").put("app_name", "Mini").put("app_type", "miniapp")
                        .put("load_url", driver.backend.base() + "/h5/mini"))
                .put(new JSONObject().put("app_id", "G501").put("app_name", "Wallet").put("app_type", "web")
                        .put("load_url", driver.backend.base() + "/h5/wallet"))));
        AppUser.logIn(MOBILE, "pw5001");
        final MoreFragmentActivity me = open(new Intent(StartDriver.app(), MoreFragmentActivity.class));
        final MoreFragment page = (MoreFragment) me.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        StartDriver.waitFor("the app group shown", () -> page.adapter.sections.size() == 1 && page.adapter.sections.get(0).adapter.getCount() == 2);
        Adapter apps = page.adapter.sections.get(0).adapter;
        int mini = "Mini".equals(((PersonAppData) apps.getItem(0)).app_name) ? 0 : 1;
        View hidden = apps.getView(mini, null, page.listView);
        assertEquals(View.GONE, hidden.findViewById(R.id.morefragment_rl).getVisibility());
        // the list hands the hidden row on to the other app, as on a scroll
        View row = apps.getView(1 - mini, hidden, page.listView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.morefragment_rl).getVisibility());
    }
}
