package com.ralreno.core.util.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;

import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.activity.MusicPlayerActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.myyule.service.MusicService;
import com.ralreno.oncon.AppCenterPath;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.activity.friendcircle.image.Fc_ImageBatchShowActivity;
import com.ralreno.oncon.activity.friendcircle.image.Fc_NetImageView;
import com.ralreno.oncon.app.im.ui.IMListActivity;
import com.ralreno.oncon.widget.WebViewUI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.MusicUtils;

/**
 * An H5 web app of the user's enterprise, served by the backend replacement, opens from the app
 * center in WebViewActivity; the page's calls to window.JSApi.deal (made here as the page's
 * script makes them, as no JS engine runs) are answered through
 * YixinJSBridge._handleMessageFromYixin with their callback id; the app's identity, and pictures
 * shown in the picture viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class JSApiBridgeTest {

    private static final String MOBILE = "13900090081";
    private StartDriver driver;
    private FragmentMainActivity main;
    private ServiceController<MusicService> music;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        driver.backend.files.put("h5/index.html", "<html><body>app</body></html>".getBytes("UTF-8"));
        driver.backend.songs.put("1", new JSONObject().put("resId", "1").put("title", "Song 1").put("descn", "").put("path", "songs/1.mp3"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(driver.backend.base() + "/dfs/songs/1.mp3"), new ShadowMediaPlayer.MediaInfo(200000, 0));
        // the system creates the music service when the main screen binds it
        music = Robolectric.buildService(MusicService.class).create();
        shadowOf(StartDriver.app()).setComponentNameAndServiceForBindService(new ComponentName(StartDriver.app(), MusicService.class),
                music.get().onBind(new Intent()));
        main = MusicTests.register(driver, MOBILE, "secret1", "Ann");
        AppCenterPath.offer(driver, MOBILE, "h5app", "Notes", driver.backend.base() + "/dfs/h5/index.html")
                .put("app_type", "web");
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        music.destroy();
        MusicUtils.service = null;
        unnamed.MusicDbHelper.instance = null;
        unnamed.DbHelper.instance = null;
        unnamed.RecentHistoryStore.instance = null;
        unnamed.PlayListRepository.instance = null;
        driver.stop();
    }

    /** The last url the page's system web view (inside the X5 stand-in) was asked to load. */
    private static String loaded(WebViewUI page) {
        return shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl();
    }

    private JSONObject call(WebViewUI page, String func, String params, String id) throws Exception {
        page.getJsapi().deal("{\"func\":\"" + func + "\",\"params\":" + params
                + ",\"__msg_type\":\"call\",\"__callback_id\":\"" + id + "\"}");
        StartDriver.idle();
        String js = loaded(page);
        String prefix = "javascript:YixinJSBridge._handleMessageFromYixin(";
        assertTrue(js, js.startsWith(prefix));
        JSONObject answer = new JSONObject(js.substring(prefix.length(), js.length() - 2));
        assertEquals("callback", answer.getString("__msg_type"));
        assertEquals(id, answer.getString("__callback_id"));
        return new JSONObject(answer.getJSONObject("__params").getString("err_msg"));
    }

    @Test
    public void pageOpensFromBackendAndItsCallsAreAnswered() throws Exception {
        String url = driver.backend.base() + "/dfs/h5/index.html";
        Intent intent = AppCenterPath.open(main, "Notes");
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity activity = StartDriver.launch(intent);
        WebViewUI page = activity.webView.webView;
        assertTrue(loaded(page), loaded(page).startsWith(url));

        assertEquals("1", call(page, "getNetworkType", "{}", "1").getString("status"));
        assertEquals("oncon_myyule", call(page, "getAppInfo", "{}", "9").getString("appId"));
        assertEquals("1", call(page, "setLocalItem", "{\"appid\":\"h5app\",\"key\":\"k\",\"value\":\"v1\"}", "2")
                .getString("status"));
        JSONObject item = call(page, "getLocalItem", "{\"appid\":\"h5app\",\"key\":\"k\"}", "3");
        assertEquals("v1", item.getString("value"));
        assertEquals("0", call(page, "getLocalItem", "{\"appid\":\"other\",\"key\":\"k\"}", "4").getString("status"));

        // "startMessagePage": the conversation list as a screen of its own, with its back
        while (StartDriver.nextStarted(0) != null) {
        }
        assertEquals("1", call(page, "startMessagePage", "{}", "5").getString("status"));
        Intent list = StartDriver.nextStarted(5000);
        assertEquals(IMListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("needBack", false));
    }

    @Test
    public void pagePlaysMusicOnTheAppsPlayer() throws Exception {
        WebViewUI page = ((WebViewActivity) StartDriver.launch(AppCenterPath.open(main, "Notes"))).webView.webView;
        JSONObject song = new JSONObject().put("resId", 1).put("title", "Song 1").put("createTime", "").put("money", "0")
                .put("resType", "song").put("userId", "").put("logo", "").put("nickName", "Bob").put("descn", "")
                .put("mobile", "").put("downType", "0");
        assertEquals("1", call(page, "playMusic", "{\"musicList\":[" + song + "]}", "1").getString("status"));
        StartDriver.waitFor("song 1 plays", () -> MusicUtils.isPlaying() && MusicUtils.getCurrentTrack().getResId() == 1);
        call(page, "stopMusic", "{}", "2");
        StartDriver.waitFor("the song paused", () -> !MusicUtils.isPlaying());
        while (StartDriver.nextStarted(0) != null) {
        }
        call(page, "openPlayer", "{\"show\":\"player\"}", "3");
        assertEquals(MusicPlayerActivity.class.getName(), StartDriver.nextStarted(5000).getComponent().getClassName());
    }

    /** A page's previewImageOrVideo with two pictures opens the picture viewer at the one asked for. */
    @Test
    public void pagesPicturesOpenInTheViewer() throws Exception {
        WebViewActivity activity = StartDriver.launch(AppCenterPath.open(main, "Notes"));
        while (StartDriver.nextStarted(0) != null) {
        }
        String base = driver.backend.base() + "/dfs/h5/";
        assertEquals("1", call(activity.webView.webView, "previewImageOrVideo", "{\"index\":1,\"list\":[{\"url\":\"" + base
                + "p1.png\",\"type\":\"image\"},{\"url\":\"" + base + "p2.png\",\"type\":\"image\"}]}", "1").getString("status"));
        Fc_ImageBatchShowActivity viewer = StartDriver.launch(StartDriver.nextStarted(5000));
        assertEquals("2/2", viewer.titleView.getCenterValue());
    }

    /** The page's shareToQuan: its link shared into the friend circle from the share menu, with the user's words. */
    @Test
    public void pageLinkIsSharedIntoTheFriendCircle() throws Exception {
        String url = driver.backend.base() + "/dfs/h5/index.html";
        WebViewActivity activity = StartDriver.launch(AppCenterPath.open(main, "Notes"));
        assertEquals("1", call(activity.webView.webView, "shareToQuan", "{\"title\":\"Notes\",\"desc\":\"Our notes\","
                + "\"source\":\"\",\"link\":\"" + url + "\",\"img_url\":\"\"}", "1").getString("status"));
        final unnamed.ShareMenuController share = unnamed.ShareMenuController.instance;
        android.widget.GridView grid = share.sharePopup.gridView;
        int circle = ((unnamed.ShareMenuAdapter) grid.getAdapter()).labels.indexOf(activity.getString(com.ralreno.oncon.R.string.share_oncon_circle));
        grid.performItemClick(null, circle, circle);
        StartDriver.waitFor("the circle's share form", () -> share.shareDialog.isShowing());
        share.shareDialog.inputField.setText("Worth reading");
        share.shareDialog.sendButton.performClick();
        StartDriver.waitFor("the share in the circle", () -> driver.backend.appsApi.blogs.size() == 1);
        JSONObject shared = driver.backend.appsApi.blogs.get(0);
        assertEquals("Worth reading", shared.getString("detail"));
        assertTrue(shared.getString("link").startsWith(url));
    }

    /** The page's share (the music part's): its link goes into the SMS chosen from the share menu. */
    @Test
    public void pageSharesItsLinkBySms() throws Exception {
        String url = driver.backend.base() + "/dfs/h5/index.html";
        WebViewActivity activity = StartDriver.launch(AppCenterPath.open(main, "Notes"));
        while (StartDriver.nextStarted(0) != null) {
        }
        call(activity.webView.webView, "share", "{\"title\":\"Notes\",\"desc\":\"Our notes\",\"link\":\"" + url
                + "\",\"img_url\":\"\"}", "1");
        android.widget.GridView menu = unnamed.ShareMenuController.instance.sharePopup.gridView;
        int sms = ((unnamed.ShareMenuAdapter) menu.getAdapter()).labels.indexOf(activity.getString(com.ralreno.oncon.R.string.share_sms));
        menu.performItemClick(menu.getAdapter().getView(sms, null, menu), sms, sms);
        Intent message = StartDriver.nextStarted(30000);
        assertNotNull("no SMS composed, toast: " + StartDriver.lastToast(), message);
        assertTrue(message.getStringExtra("sms_body"), message.getStringExtra("sms_body").startsWith(url));
    }

    /** The page turns to landscape when the phone is held on its side, its accelerometer reporting all along. */
    @Test
    public void pageTurnsWithThePhoneHeldOnItsSide() throws Exception {
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) StartDriver.app().getSystemService(android.content.Context.SENSOR_SERVICE);
        android.hardware.Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        WebViewActivity activity = StartDriver.launch(AppCenterPath.open(main, "Notes"));
        for (int i = 0; i < 30; i++) {
            shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(accelerometer,
                    new float[]{9.8f, 0f, 0f}).build());
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    /** A page's viewIPicFile with two pictures opens the viewer, each page bound to its picture. */
    @Test
    public void pagesPicFilesOpenInTheViewer() throws Exception {
        WebViewActivity activity = StartDriver.launch(AppCenterPath.open(main, "Notes"));
        while (StartDriver.nextStarted(0) != null) {
        }
        String base = driver.backend.base() + "/dfs/h5/";
        assertEquals("1", call(activity.webView.webView, "viewIPicFile", "{\"index\":\"2\",\"piclist\":[{\"picurl\":\""
                + base + "p1.png\"},{\"picurl\":\"" + base + "p2.png\"}]}", "1").getString("status"));
        Fc_ImageBatchShowActivity viewer = StartDriver.launch(StartDriver.nextStarted(5000));
        assertEquals(base + "p2.png", ((Fc_NetImageView) viewer.views.get(1)).remoteUrl);
    }

    /** A page's fileUpload of a file that is no picture, the type left to its default (picture), is still answered. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pagesUploadOfAFileThatIsNoPictureIsAnswered() throws Exception {
        WebViewActivity activity = StartDriver.launch(AppCenterPath.open(main, "Notes"));
        final WebViewUI page = activity.webView.webView;
        java.io.File notes = new java.io.File(StartDriver.app().getFilesDir(), "notes.txt");
        java.nio.file.Files.write(notes.toPath(), "plain words".getBytes("UTF-8"));
        page.getJsapi().deal("{\"func\":\"fileUpload\",\"params\":{\"file_path\":\"" + notes.getAbsolutePath()
                + "\"},\"__msg_type\":\"call\",\"__callback_id\":\"1\"}");
        StartDriver.waitFor("the upload's answer", () -> loaded(page).contains("\"__callback_id\":\"1\""));
    }

    /** A page's uploadFileList of two files, the first of them missing: the answer holds the status of each. */
    @Test
    public void pagesFileListUploadAnswersEachFile() throws Exception {
        WebViewActivity activity = StartDriver.launch(AppCenterPath.open(main, "Notes"));
        final WebViewUI page = activity.webView.webView;
        java.io.File notes = new java.io.File(StartDriver.app().getFilesDir(), "notes.txt");
        java.nio.file.Files.write(notes.toPath(), "plain words".getBytes("UTF-8"));
        String missing = new java.io.File(StartDriver.app().getFilesDir(), "gone.txt").getAbsolutePath();
        page.getJsapi().deal("{\"func\":\"uploadFileList\",\"params\":{\"list\":[{\"fileId\":\"1\",\"filePath\":\"" + missing
                + "\"},{\"fileId\":\"2\",\"filePath\":\"" + notes.getAbsolutePath() + "\"}]},\"__msg_type\":\"call\",\"__callback_id\":\"1\"}");
        StartDriver.waitFor("the upload's answer", () -> loaded(page).contains("\"__callback_id\":\"1\""));
        String js = loaded(page);
        JSONObject answer = new JSONObject(js.substring(js.indexOf('(') + 1, js.length() - 2));
        org.json.JSONArray statuses = new JSONObject(answer.getJSONObject("__params").getString("err_msg")).getJSONArray("objStatusList");
        assertEquals(2, statuses.length());
        assertEquals("not exist", statuses.getJSONObject(0).getString("error"));
        assertEquals("YES", statuses.getJSONObject(1).getString("isSuccess"));
    }
}
