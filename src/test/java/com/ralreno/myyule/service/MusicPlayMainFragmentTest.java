package com.ralreno.myyule.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.myyule.activity.MusicPlayerActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.myyule.module.MyyulePlayer;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.LoginSessionTest;
import com.ralreno.oncon.data.db.DatabaseMan;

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

import java.io.File;
import java.nio.file.Files;

import unnamed.ApiUrls;
import unnamed.MusicDownloadManager;
import unnamed.MusicDbHelper;
import unnamed.MusicUtils;
import unnamed.ServiceManager;
import unnamed.WeexInstance;

/**
 * The player's collect button for a logged-in user: the login screen's login counts, so the song
 * playing is collected at the server instead of the login screen opening; the download in the
 * player's menu fetches the song playing from the file store into the downloaded songs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class MusicPlayMainFragmentTest {

    private StartDriver driver;
    private ServiceController<MusicService> service;
    private final byte[] song = new byte[20000];

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the catalogue (operator data) and the media the player decodes
        driver.backend.songs.put("7", new JSONObject().put("resId", "7").put("title", "Song 7").put("path", "songs/7.mp3"));
        driver.backend.files.put("songs/7.mp3", song);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ApiUrls.mediaUrl + "songs/7.mp3"),
                new ShadowMediaPlayer.MediaInfo(200000, 0));
        // the system binds the music service
        service = Robolectric.buildService(MusicService.class).create();
        shadowOf(StartDriver.app()).setComponentNameAndServiceForBindService(
                new ComponentName(StartDriver.app(), MusicService.class), service.get().onBind(new Intent()));
    }

    @After
    public void tearDown() {
        service.destroy();
        ServiceManager.disconnect();
        // the download manager and the music database are kept in static fields that would
        // outlive the test's application
        MusicDownloadManager.instance = null;
        MusicDbHelper.instance = null;
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @Test
    public void loggedInUserCollectsAndDownloadsTheSongPlaying() throws Exception {
        driver.backend.register("13900010021", "secret1");
        FragmentMainActivity main = LoginSessionTest.login("13900010021", "secret1");

        // a page opens the player and plays a song
        MyyulePlayer page = new MyyulePlayer();
        page.mWXSDKInstance = new WeexInstance(main);
        page.openPlayer("{\"show\":\"player\"}");
        MusicPlayerActivity player = StartDriver.follow(30000);
        page.playMusic("[{\"resId\":\"7\",\"title\":\"Song 7\",\"createTime\":\"\",\"money\":\"0\",\"resType\":\"song\","
                + "\"userId\":\"\",\"logo\":\"\",\"nickName\":\"\",\"descn\":\"\",\"mobile\":\"\",\"downType\":\"0\"}]");
        StartDriver.waitFor("song 7 playing", () -> MusicUtils.getCurrentTrack() != null
                && MusicUtils.getCurrentTrack().getSongId() == 7);

        StartDriver.click(player, R.id.music_Player_Collect_Image);
        StartDriver.waitFor("the collection at the server", () -> driver.backend.collections.containsKey("13900010021")
                && driver.backend.collections.get("13900010021").containsKey("7"));
        assertNull(shadowOf(StartDriver.app()).getNextStartedActivity());

        StartDriver.click(player, R.id.music_Player_JB_Image);
        clickText(shadowOf(StartDriver.app()).getLatestPopupWindow().getContentView(), player.getString(R.string.downloadmusic));
        final MusicDownloadManager downloads = MusicDownloadManager.getInstance(StartDriver.app());
        StartDriver.waitFor("song 7 downloaded", () -> downloads.getCompletedTracks().size() == 1);
        assertArrayEquals(song, Files.readAllBytes(new File(downloads.getTrack(7).getLocalPath()).toPath()));
    }

    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
