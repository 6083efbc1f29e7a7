package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.ralreno.myyule.activity.UI_ConsummationInfoActivity;
import com.ralreno.myyule.activity.UI_LoginActivity;
import com.ralreno.myyule.activity.UI_Register2Activity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.AppUser;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCircleNewSendImgTxtActivity;
import com.ralreno.oncon.activity.friendcircle.UI_MyDomainActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.EnterpriseEmployee;
import com.ralreno.oncon.activity.enterprise.EmployeeDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The account and social requests against the backend replacement, each tried from its screen
 * after the app's start and a login on its login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class AccountJobsTest {

    private static final String MOBILE = "13900050101";

    private StartDriver driver;
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        user = driver.backend.register(MOBILE, "pw5101");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * The bound mobile changes to a Hong Kong number (code by SMS, the password): the account
     * moves to it, and the next login gives the account that country code.
     */
    @Test
    public void changedMobileLogsInWithItsCountryCode() throws Exception {
        String mobile = "13900050102";
        AppUser.logIn(MOBILE, "pw5101");
        // from the privacy settings
        Activity bind = StartDriver.launch(new Intent(StartDriver.app(), ModifyBindMobileActivity.class));
        StartDriver.click(bind, R.id.change_mobile);
        RegisterActivity1 step1 = StartDriver.follow(5000);
        StartDriver.click(step1, R.id.coutry_TV);
        Intent countries = StartDriver.nextStarted(1000);
        assertEquals(CountryCodeActivity.class.getName(), countries.getComponent().getClassName());
        shadowOf(step1).receiveResult(countries, Activity.RESULT_OK, new Intent().putExtra("key_country_code", "+852"));
        StartDriver.type(step1, R.id.mobile_ET, mobile);
        StartDriver.click(step1, R.id.next);
        final UI_Register2Activity step2 = StartDriver.follow(30000);
        StartDriver.type(step2, R.id.check_code_ET, driver.backend.verifyCodes.get("00852" + mobile));
        StartDriver.type(step2, R.id.pwd_ET, "pw5101");
        StartDriver.click(step2, R.id.confirm);
        StartDriver.waitFor("the log-in-again dialog", () -> step2.reloginDialog.isShowing());
        assertFalse(driver.backend.users.containsKey(MOBILE));
        assertEquals("00852", driver.backend.users.get(mobile).getString("nationalnumber"));

        step2.reloginDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppUser.started(Class.forName(com.ralreno.oncon.application.MyApplication.loginClassName));
        AppUser.logIn(mobile, "pw5101");
        assertEquals("00852", AccountData.getInstance().getNationalNumber());
        assertEquals(mobile, AccountData.getInstance().getBindphonenumber());
    }

    /**
     * A user's new head picture (from the gallery) goes to the server; another user opening that
     * user's detail page gets it, and sees the user registered: chat is offered.
     */
    @Test
    public void headPictureAndRegistrationShowOnTheDetailPage() throws Exception {
        String other = "13900050103";
        driver.backend.register(other, "pw5103");
        AppUser.logIn(other, "pw5103");
        // the profile page of the settings (UI_SelfinfoActivity, "complete the information")
        Activity head = StartDriver.launch(new Intent(StartDriver.app(), UI_ConsummationInfoActivity.class));
        StartDriver.click(head, R.id.info_head);
        Intent gallery = StartDriver.nextStarted(1000);
        assertEquals(FriendCicleSelectImageActivity.class.getName(), gallery.getComponent().getClassName());
        File picture = new File(StartDriver.app().getCacheDir(), "head5103.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(head).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        StartDriver.waitFor("the head picture uploaded", () -> driver.backend.appsApi.photos.containsKey(other));

        AppUser.logIn(MOBILE, "pw5101");
        File shown = new File(HeadBitmapData.getBitmapLocalPath(other));
        shown.delete();
        // the member's page, as the organisation editor opens it after saving the member
        EnterpriseEmployee member = new EnterpriseEmployee();
        member.mobile = other;
        member.name = "Bob";
        final EmployeeDetailActivity detail = StartDriver.launch(new Intent(StartDriver.app(), EmployeeDetailActivity.class)
                .putExtra("employee_key", member));
        StartDriver.waitFor("the head picture fetched", () -> shown.length() > 0);
        StartDriver.waitFor("chat offered", () -> detail.getString(R.string.chat).equals(detail.chatOrInviteText.getText().toString()));
    }

    /** Searching users to add lists the others that match, not the searching user. */
    @Test
    public void userSearchListsOthersOnly() throws Exception {
        driver.backend.register("13900050104", "pw5104").put("nickname", "Cleo");
        AppUser.logIn(MOBILE, "pw5101");
        // from the add-contact screen
        final SearchAddLinkmanActivity search = StartDriver.launch(new Intent(StartDriver.app(), SearchAddLinkmanActivity.class));
        StartDriver.type(search, R.id.lm_search_box, "1390005010");
        search.searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartDriver.waitFor("the users found", () -> search.searchResults.size() > 0);
        assertEquals(1, search.searchResults.size());
        assertEquals("13900050104", search.searchResults.get(0).mobile);
    }

    /** The app's start reports the opening to the music server, which keeps it. */
    @Test
    public void appStartIsLogged() throws Exception {
        AppUser.logIn(MOBILE, "pw5101");
        StartDriver.waitFor("the opening reported", () -> {
            for (JSONObject r : driver.backend.appsApi.reports) {
                if ("myyule_put_appOpen_log".equals(r.optString("type")) && "0".equals(r.optString("openType"))) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The user back in the app after leaving it is reported, also when a dialog paused the screen before. */
    @Test
    public void returnToTheAppIsLoggedAfterAPause() throws Exception {
        ActivityController<UI_LoginActivity> login = Robolectric.buildActivity(UI_LoginActivity.class).setup();
        // a permission dialog in front pauses the screen without stopping it
        login.pause().resume();
        // the user leaves the app and comes back
        login.pause().stop();
        login.restart().start().resume();
        StartDriver.waitFor("the return reported", () -> {
            for (JSONObject r : driver.backend.appsApi.reports) {
                if ("myyule_put_appOpen_log".equals(r.optString("type")) && "1".equals(r.optString("openType"))) {
                    return true;
                }
            }
            return false;
        });
    }

    /** A nickname changed from the profile page is stored, and the profile page shows it when the user is back on it. */
    @Test
    public void changedNicknameIsShownOnTheProfile() throws Exception {
        user.put("nickname", "Zoe");
        AppUser.logIn(MOBILE, "pw5101");
        // the profile page (UI_ConsummationInfoActivity), its nickname row
        ActivityController<UI_ConsummationInfoActivity> profile = Robolectric.buildActivity(UI_ConsummationInfoActivity.class).setup();
        final android.widget.TextView shown = (android.widget.TextView) profile.get().findViewById(R.id.nickname_value);
        StartDriver.waitFor("the nickname shown", () -> "Zoe".equals(shown.getText().toString()));
        StartDriver.click(profile.get(), R.id.info_nickname);
        final ModifyNickActivity nick = StartDriver.launch(StartDriver.nextStarted(5000));
        profile.pause().stop();
        StartDriver.type(nick, R.id.nickname, "Ann");
        StartDriver.click(nick, R.id.common_title_TV_right);
        StartDriver.waitFor("the nickname saved", () -> "Ann".equals(user.optString("nickname")) && nick.isFinishing());
        profile.restart().start().resume();
        StartDriver.waitFor("the new nickname shown", () -> "Ann".equals(shown.getText().toString()));
    }

    /** A post sent to the friend circle is listed in the user's space. */
    @Test
    public void friendCirclePostIsListedInTheSpace() throws Exception {
        AppUser.logIn(MOBILE, "pw5101");
        // after the picture chooser (FriendCicleSelectImageActivity), with no picture
        final Activity send = StartDriver.launch(new Intent(StartDriver.app(), FriendCircleNewSendImgTxtActivity.class));
        StartDriver.type(send, R.id.friendcircle_sendtxt_content, "Spring walk");
        StartDriver.click(send, R.id.common_title_TV_right);
        StartDriver.waitFor("the post sent", () -> driver.backend.appsApi.blogs.size() == 1);

        // the user's space, as the music build's more page opens it
        final UI_MyDomainActivity space = StartDriver.launch(new Intent(StartDriver.app(), UI_MyDomainActivity.class)
                .putExtra("domain_mobile", MOBILE));
        StartDriver.waitFor("the post listed", () -> space.firstPage != null && space.firstPage.size() == 1);
        assertEquals("Spring walk", space.firstPage.get(0).items.get(0).detail);
    }

    /**
     * A QQ sign-in without a bound account goes to registering a mobile (SMS code), which binds
     * the QQ account; the next QQ sign-in logs in with that mobile's account.
     */
    @Test
    public void qqAccountIsBoundToAMobileAndLogsIn() throws Exception {
        String mobile = "13900050105";
        Map<String, String> signedIn = new HashMap<String, String>();
        signedIn.put("uid", "qq5105");
        // the phone's storage is mounted, as the app waits for it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UI_LoginActivity login = AppUser.start();
        // the sign-in service's answer to the QQ button
        login.onComplete(SHARE_MEDIA.QQ, 0, signedIn);
        RegisterActivity1 step1 = StartDriver.launch(AppUser.started(RegisterActivity1.class));
        StartDriver.type(step1, R.id.mobile_ET, mobile);
        StartDriver.click(step1, R.id.next);
        UI_Register2Activity step2 = StartDriver.follow(30000);
        StartDriver.type(step2, R.id.check_code_ET, driver.backend.verifyCodes.get(mobile));
        StartDriver.click(step2, R.id.confirm);
        AppUser.started(Class.forName(com.ralreno.oncon.application.MyApplication.register3ClassName));
        assertEquals(mobile, driver.backend.appsApi.boundAccounts.get("5:qq5105"));

        login = AppUser.start();
        login.onComplete(SHARE_MEDIA.QQ, 0, signedIn);
        AppUser.started(FragmentMainActivity.class);
        assertEquals(mobile, AccountData.getInstance().getBindphonenumber());
    }

    /** A QQ sign-in's mobile binding with a wrong SMS code says so, and its waiting dialog goes. */
    @Test
    public void wrongCodeForTheQqBindingEndsTheWait() throws Exception {
        Map<String, String> signedIn = new HashMap<String, String>();
        signedIn.put("uid", "qq5106");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UI_LoginActivity login = AppUser.start();
        login.onComplete(SHARE_MEDIA.QQ, 0, signedIn);
        RegisterActivity1 step1 = StartDriver.launch(AppUser.started(RegisterActivity1.class));
        StartDriver.type(step1, R.id.mobile_ET, "13900050106");
        StartDriver.click(step1, R.id.next);
        UI_Register2Activity step2 = StartDriver.follow(30000);
        StartDriver.type(step2, R.id.check_code_ET, "000000");
        StartDriver.click(step2, R.id.confirm);
        final android.app.Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof unnamed.NormalProgressDialog);
        StartDriver.waitFor("the waiting dialog gone", () -> !wait.isShowing());
        assertEquals(step2.getString(R.string.weibo_bind_fail), StartDriver.lastToast());
    }

    /** A page's logout leaves a guest: back on the main screen, a tab not open to guests asks for the login. */
    @Test
    public void pageLogoutLeavesAGuest() throws Exception {
        driver.backend.skinTabs.put(new JSONObject().put("name", "find").put("displayName", "Discover")
                .put("onclick", "oncon:myyule_find").put("wks", "find").put("noSignin", "true"));
        driver.backend.skinTabs.put(new JSONObject().put("name", "service").put("displayName", "Services")
                .put("onclick", "oncon:service").put("wks", "service"));
        final FragmentMainActivity main = StartDriver.launch(StartDriver.login(MOBILE, "pw5101"));
        com.ralreno.oncon.Waits.until("the skin's tabs", () -> main.tabIndicator.tabContainer.getChildCount() == 2);
        com.ralreno.myyule.module.MyyuleSurface page = new com.ralreno.myyule.module.MyyuleSurface();
        page.mWXSDKInstance = new unnamed.WeexInstance(main);
        page.toLogin("{\"loginOut\":\"1\"}");
        assertEquals(UI_LoginActivity.class.getName(), StartDriver.nextStarted(5000).getComponent().getClassName());
        main.tabIndicator.tabContainer.getChildAt(1).performClick();
        assertEquals(UI_LoginActivity.class.getName(), StartDriver.nextStarted(5000).getComponent().getClassName());
    }
}
