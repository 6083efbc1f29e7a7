package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.Waits;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.app.im.ui.IMMessageListActivityTest;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.widget.TitleView;

import org.json.JSONObject;

import com.yalantis.ucrop.UCropActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The "Me" page and the settings reached from it, after a login on the app's own login screen:
 * each screen opens from the control its caller shows, with its title, and its controls do what
 * their handlers do (open the next screen, change a setting at the server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class MeScreensTest {

    private static final String MOBILE = "13900070001";
    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        AppLogin.login(driver, MOBILE);
    }

    @After
    public void tearDown() {
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    /** Polls the main looper until the condition holds, failing with what was awaited. */
    static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            StartDriver.idle();
            Thread.sleep(50);
        }
    }

    /** Clicks a control and opens the screen it asks for, checking which screen that is. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, int id, Class<T> expected) throws Exception {
        StartDriver.click(from, id);
        Intent next = StartDriver.nextStarted(10000);
        assertNotNull("no screen after clicking " + from.getResources().getResourceEntryName(id), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T screen = StartDriver.launch(next);
        assertTitle(screen);
        return screen;
    }

    /** The screen shows a title bar with its title. */
    static void assertTitle(Activity screen) {
        TitleView title = findTitle(screen.getWindow().getDecorView());
        assertNotNull(screen.getClass().getSimpleName() + " has no title bar", title);
        assertTrue(screen.getClass().getSimpleName() + " shows no title", title.getCenterValue().length() > 0);
    }

    private static TitleView findTitle(View view) {
        if (view instanceof TitleView) {
            return (TitleView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TitleView found = findTitle(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The "Me" page as its callers open it, and a tap on its settings row. */
    private SettingActivity openSettings() throws Exception {
        MoreFragmentActivity me = StartDriver.launch(new Intent(StartDriver.app(), MoreFragmentActivity.class));
        final ListView list = (ListView) me.findViewById(R.id.more_listview);
        waitFor("the me page's rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof PersonAppData && "oncon/me/settings".equals(((PersonAppData) item).app_load_url)) {
                row = i;
            }
        }
        assertTrue("no settings row", row >= 0);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent next = StartDriver.nextStarted(10000);
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity settings = StartDriver.launch(next);
        assertTitle(settings);
        return settings;
    }

    @Test
    public void accountAndSecurityShowsTheBoundMobile() throws Exception {
        SettingActivity settings = openSettings();
        AccountAndSafeActivity account = open(settings, R.id.setting_accountandsafe, AccountAndSafeActivity.class);
        ModifyBindMobileActivity bound = open(account, R.id.setting_bind_mobile, ModifyBindMobileActivity.class);
        assertTrue(((TextView) bound.findViewById(R.id.binded_mobile)).getText().toString().endsWith(MOBILE));
        open(account, R.id.my_modifypwd, UpdPasswordActivity.class);
        open(account, R.id.gesture_lock_rl, GestureLockSetActivity.class);
        // the operator's login-log app, named in the server setting
        driver.backend.apps.put("login_log", new JSONObject().put("app_id", "login_log").put("app_name", "Login log").put("app_type", "weex"));
        StartDriver.click(account, R.id.login_log_rl);
        Intent log = StartDriver.nextStarted(10000);
        assertNotNull("no login log", log);
        assertEquals("login_log", log.getStringExtra("appid"));
    }

    /** The page at url as the web view gets it; with a form, posted as the page's submit posts it. */
    static String fetch(String url, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        assertEquals(url, 200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void aboutOpensThePrivacyPolicyOfTheServerSetting() throws Exception {
        AboutActivity about = open(openSettings(), R.id.setting_about, AboutActivity.class);
        StartDriver.click(about, R.id.PrivacyPolicy);
        Intent web = StartDriver.nextStarted(10000);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(driver.backend.base() + "/h5/privacy_policy.htm", web.getStringExtra("url"));
        assertEquals(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/privacy_policy.htm")), "UTF-8"),
                fetch(web.getStringExtra("url"), null));
    }

    /** A title button's web page (type link) opens in its own screen, which loads it. */
    @Test
    public void titleButtonLinkPageIsLoaded() throws Exception {
        unnamed.ButtonItem link = new unnamed.ButtonItem();
        link.type = "link";
        link.url = driver.backend.base() + "/h5/privacy_policy.htm";
        // as a page's title button opens it (BaseFragment.onClickEvent)
        WebFragmentActivity screen = StartDriver.launch(new Intent(StartDriver.app(), WebFragmentActivity.class)
                .putExtra("skinparserbuttonbean", link));
        final WebFragment page = (WebFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor("the page loaded", () -> page.webView != null
                && link.url.equals(shadowOf((android.webkit.WebView) page.webView.webView.getChildAt(0)).getLastLoadedUrl()));
    }

    /** A screenshot's report screen opens the fault report page, whose sent form the server keeps. */
    @Test
    public void faultReportIsSentFromAScreenshot() throws Exception {
        // as a screen of the app opens it on a screenshot (FragmentBaseActivity)
        Activity shot = StartDriver.launch(new Intent(StartDriver.app(), ScreenShotmalFunctionActivity.class).putExtra("path", "/sdcard/Screenshot_1.png"));
        StartDriver.click(shot, R.id.malfunction);
        Intent web = StartDriver.nextStarted(10000);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(fetch(web.getStringExtra("url"), null).contains("name=\"content\""));
        assertTrue(fetch(web.getStringExtra("url"), "content=App+froze&mobile=" + MOBILE).contains("App froze"));
        assertEquals("App froze", driver.backend.pagesApi.troubleOrders.get(0).get("content"));
    }

    /** About's check: the latest already while no version is put up; a newer one brings the update dialog, whose Update downloads it. */
    @Test
    public void checkFindsTheLatestThenANewerVersion() throws Exception {
        // the phone's storage, where a downloaded version goes, and the user's leave to use it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(StartDriver.app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        final AboutActivity about = open(openSettings(), R.id.setting_about, AboutActivity.class);
        StartDriver.click(about, R.id.checkVersion);
        waitFor("already the latest", () -> about.getString(R.string.update_noupdate).equals(StartDriver.lastToast()));
        byte[] apk = new byte[300000];
        driver.backend.files.put("app/myyule-9.0.0.apk", apk);
        driver.backend.appUpdate = new org.json.JSONObject().put("version", "9.0.0").put("content", "Faster sync")
                .put("url", driver.backend.downloads.base() + "/dfs/app/myyule-9.0.0.apk");
        StartDriver.click(about, R.id.checkVersion);
        waitFor("the update dialog", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && "Faster sync".equals(String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the download finished", () -> about.getString(R.string.app_upd_downfinish).equals(
                String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(apk.length, new File(unnamed.StoragePaths.newVersionDir, "9.0.0myyule-9.0.0.apk").length());
    }

    @Test
    public void privacyOpensTheBlacklist() throws Exception {
        PrivacyActivity privacy = open(openSettings(), R.id.setting_privacy, PrivacyActivity.class);
        open(privacy, R.id.privacy_blacklist, BlackListActivity.class);
    }

    @Test
    public void offlineMessageNoticeIsSwitchedAtTheServer() throws Exception {
        final OffMsgNoticeActivity notice = open(openSettings(), R.id.setting_offline_msg_notice, OffMsgNoticeActivity.class);
        waitFor("the notices as the server has them", () -> notice.noticeData != null);
        StartDriver.click(notice, R.id.togglebutton_smsmsgnotice);
        waitFor("the SMS notice on", () -> notice.smsEnabled && notice.findViewById(R.id.togglebutton_smsmsgnotice).isSelected());
        assertEquals("1", driver.backend.users.get(MOBILE).getString("sms_notify"));
        StartDriver.click(notice, R.id.togglebutton_smsmsgnotice);
        waitFor("the SMS notice off", () -> !notice.smsEnabled);
        assertEquals("0", driver.backend.users.get(MOBILE).getString("sms_notify"));
    }

    @Test
    public void nicknameIsChangedFromTheProfile() throws Exception {
        MoreFragmentActivity me = StartDriver.launch(new Intent(StartDriver.app(), MoreFragmentActivity.class));
        SelfInfoActivity profile = open(me, R.id.more_personInfo, SelfInfoActivity.class);
        // the face login row asks for the password, then opens the camera steps
        StartDriver.click(profile, R.id.setting_FaceFeature);
        profile.faceDialog.getPasswordInput().setText("secret1");
        profile.faceDialog.findViewById(R.id.password_dialog_ok).performClick();
        assertEquals(PreViewBreforeActivity.class.getName(), StartDriver.nextStarted(10000).getComponent().getClassName());
        ModifyNickActivity nick = open(profile, R.id.nickname_layout, ModifyNickActivity.class);
        StartDriver.type(nick, R.id.nickname, "Rosa");
        StartDriver.click(nick, R.id.common_title_TV_right);
        waitFor("the new nickname at the server", () -> "Rosa".equals(driver.backend.users.get(MOBILE).optString("nickname")));
    }

    @Test
    public void doNotDisturbShowsItsHoursWhenSwitchedOn() throws Exception {
        DisturbOpenOrCloseSetActivity disturb = open(openSettings(), R.id.setting_disturb, DisturbOpenOrCloseSetActivity.class);
        assertEquals(View.GONE, disturb.findViewById(R.id.setting_time_ll).getVisibility());
        StartDriver.click(disturb, R.id.disturb_openclose);
        assertEquals(View.VISIBLE, disturb.findViewById(R.id.setting_time_ll).getVisibility());
        assertTrue(com.ralreno.oncon.application.MyApplication.instance.prefHelper.isDisturbModelOpen());
    }

    @Test
    public void faceLoginReachesTheCameraAfterThePassword() throws Exception {
        shadowOf(StartDriver.app()).grantPermissions(android.Manifest.permission.CAMERA);
        MoreFragmentActivity me = StartDriver.launch(new Intent(StartDriver.app(), MoreFragmentActivity.class));
        SelfInfoActivity profile = open(me, R.id.more_personInfo, SelfInfoActivity.class);
        StartDriver.click(profile, R.id.setting_FaceFeature);
        android.app.Dialog password = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.password_dialog_input)).setText("secret1");
        password.findViewById(R.id.password_dialog_ok).performClick();
        Intent next = StartDriver.nextStarted(10000);
        assertEquals(PreViewBreforeActivity.class.getName(), next.getComponent().getClassName());
        PreViewBreforeActivity face = StartDriver.launch(next);
        assertTitle(face);
        java.util.ArrayList<View> start = new java.util.ArrayList<>();
        face.getWindow().getDecorView().findViewsWithText(start, face.getString(R.string.face_scan_start), View.FIND_VIEWS_WITH_TEXT);
        start.get(0).performClick();
        Intent camera = StartDriver.nextStarted(10000);
        assertEquals(PreCameraActivity.class.getName(), camera.getComponent().getClassName());
        StartDriver.launch(camera);
    }

    /** A face photo the camera left no path for, confirmed: no wait dialog is left over its screen. */
    @Test
    public void facePhotoWithoutAPathIsNotUploaded() throws Exception {
        android.os.Bundle photo = new android.os.Bundle();
        photo.putString("path", "");
        // as the camera opens it
        ShowImgActivity show = StartDriver.launch(new Intent(StartDriver.app(), ShowImgActivity.class).putExtra("bundle", photo));
        // its confirm button
        show.relaLayout.getChildAt(1).performClick();
        StartDriver.idle();
        assertTrue(!show.progressDialog.isShowing());
    }

    /** The language list's 简体中文, confirmed: the main screen starts again with Chinese tabs. */
    @Test
    public void simplifiedChineseShowsTheMainScreenInChinese() throws Exception {
        LanguageChangeActivity language = open(openSettings(), R.id.setting_language_change, LanguageChangeActivity.class);
        ListView list = (ListView) language.findViewById(R.id.language_list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        StartDriver.click(language, R.id.common_title_TV_right);
        final FragmentMainActivity main = StartDriver.follow(30000);
        waitFor("the tabs", () -> main.tabIndicator.tabContainer.getChildCount() == 4);
        assertEquals("消息", ((TextView) main.tabIndicator.tabContainer.getChildAt(1).findViewById(R.id.tab_tv)).getText().toString());
    }

    /**
     * The server's skin package brings the night skin (BlackFantacy.skin, built from src/skins),
     * which colours the main screen's tabs; the default skin and the night skin are chosen on the
     * skin screen, the logo gives back the app's own tabs.
     */
    @Test
    public void nightSkinColoursTheMainScreenTabs() throws Exception {
        driver.backend.skinTabs.put(new org.json.JSONObject().put("name", "me").put("displayName", "Me")
                .put("onclick", "oncon:myyule_user_center").put("wks", "me"));
        driver.backend.skinFiles.put("BlackFantacy.skin", java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get(getClass().getResource("/skins/BlackFantacy.skin").toURI())));
        final FragmentMainActivity main = StartDriver.launch(new Intent(StartDriver.app(), FragmentMainActivity.class));
        final java.util.function.IntSupplier tabColour = () -> ((TextView) main.tabIndicator.tabContainer.getChildAt(0)
                .findViewById(R.id.tab_tv)).getTextColors().getDefaultColor();
        waitFor("the server's skin in night colours", () -> main.tabItems.size() == 1 && tabColour.getAsInt() == 0xFFB0B0B0);
        SettingSkinActivity skin = open(openSettings(), R.id.setting_skin_rl, SettingSkinActivity.class);
        StartDriver.click(skin, R.id.set_default_skin);
        waitFor("the default colours", () -> tabColour.getAsInt() == 0xFF666666);
        StartDriver.click(skin, R.id.set_night_skin);
        waitFor("the night colours", () -> tabColour.getAsInt() == 0xFFB0B0B0);
        StartDriver.click(skin, R.id.logo);
        waitFor("the app's own tabs", () -> main.tabIndicator.tabContainer.getChildCount() == 4);
    }

    /**
     * Me -> profile -> Profile picture on a gallery of two camera pictures: the picker shows both,
     * a tap crops one square, and the profile shows it and the server keeps it.
     */
    @Test
    public void profilePictureIsPickedCroppedAndUploaded() throws Exception {
        // the app keeps the storage its process started on (IMDataDB.FILE_TEMP_DIC, an earlier test's); so does the phone
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(IMDataDB.FILE_TEMP_DIC.replace("/oncon/im/files/", "")));
        ContentProvider store = Robolectric.setupContentProvider(IMMessageListActivityTest.PhotoStore.class, MediaStore.AUTHORITY);
        ContentValues row = new ContentValues();
        for (int i = 1; i <= 2; i++) {
            File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_" + i + ".png");
            photo.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", photo);
            row.put("_id", String.valueOf(i));
            row.put("bucket_id", "7");
            row.put("_data", photo.getAbsolutePath());
            row.put("_size", photo.length());
            row.put("bucket_display_name", "Camera");
            row.put("date_added", "170000000" + i);
            store.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        MoreFragmentActivity me = StartDriver.launch(new Intent(StartDriver.app(), MoreFragmentActivity.class));
        SelfInfoActivity profile = open(me, R.id.more_personInfo, SelfInfoActivity.class);
        StartDriver.click(profile, R.id.head_layout);
        Intent pick = StartDriver.nextStarted(5000);
        // the user lets the picker read the photos, as on the system's permission dialog
        shadowOf(StartDriver.app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        final FriendCicleSelectImageActivity picker = StartDriver.launch(pick);
        Waits.until("the two pictures after the camera cell", () -> picker.gridView.getAdapter() != null && picker.gridView.getAdapter().getCount() == 3);
        picker.gridView.performItemClick(picker.gridView.getAdapter().getView(1, null, picker.gridView), 1, 1);
        Intent crop = StartDriver.nextStarted(5000);
        UCropActivity cropper = StartDriver.launch(crop);
        shadowOf(picker).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(profile).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Waits.until("the picture at the server", () -> driver.backend.appsApi.photos.containsKey(MOBILE));
        assertEquals(90, ((BitmapDrawable) profile.headImage.getDrawable()).getBitmap().getWidth());
    }

    /** The privacy setting: a choice tapped is kept at the server and shows checked when the screen opens again. */
    @Test
    public void privacyChoiceIsKeptAndShownAgain() throws Exception {
        SettingActivity settings = openSettings();
        com.ralreno.oncon.activity.connections.PrivateConfigActivity privacy = open(settings, R.id.setting_private_config,
                com.ralreno.oncon.activity.connections.PrivateConfigActivity.class);
        privacy.listView.performItemClick(null, 1, 1);
        waitFor("the choice saved", () -> privacy.getString(R.string.success).equals(StartDriver.lastToast()));
        final com.ralreno.oncon.activity.connections.PrivateConfigActivity again = open(settings, R.id.setting_private_config,
                com.ralreno.oncon.activity.connections.PrivateConfigActivity.class);
        waitFor("the saved choice checked", () -> again.listView.getCheckedItemPosition() == 1);
    }
}
