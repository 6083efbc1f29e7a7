package com.ralreno.myyule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.myyule.android.R;
import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.myyule.module.MyyulePlayer;
import com.ralreno.myyule.service.MusicService;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.FragmentMainActivity;

import org.json.JSONArray;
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

import unnamed.AppHelper;
import unnamed.MusicUtils;
import unnamed.WeexInstance;

/**
 * The music player of the Weex pages: a page's script (MyyulePlayer, as the engine calls it)
 * plays a list on the music service the main screen binds - the songs' addresses come from the
 * backend replacement and stream from this machine - and opens the player screen, which shows
 * the playing song and moves on with "next"; the page steps back; the queue takes no song twice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class MusicPlayerActivityTest {

    private StartDriver driver;
    private ServiceController<MusicService> service;
    private MyyulePlayer page;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        for (int i = 1; i <= 3; i++) {
            driver.backend.songs.put(String.valueOf(i), new JSONObject().put("resId", String.valueOf(i)).put("title", "Song " + i)
                    .put("descn", "").put("path", "songs/" + i + ".mp3"));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(driver.backend.base() + "/dfs/songs/" + i + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(200000, 0));
        }
        // the system creates the music service when the app binds it
        Application app = StartDriver.app();
        service = Robolectric.buildService(MusicService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.get().onBind(new Intent()));
        FragmentMainActivity main = StartDriver.launch(AppHelper.getMainActivityIntent(app));
        StartDriver.waitFor("the music service bound", () -> MusicUtils.service != null);
        // the engine binds the module to the page it runs in
        page = new MyyulePlayer();
        page.mWXSDKInstance = new WeexInstance(main);
    }

    @After
    public void tearDown() {
        service.destroy();
        // the binding and the music databases are kept in static fields that would outlive the
        // test's application
        MusicUtils.service = null;
        unnamed.MusicDbHelper.instance = null;
        unnamed.DbHelper.instance = null;
        unnamed.FavorMusicDao.instance = null;
        unnamed.RecentHistoryStore.instance = null;
        unnamed.PlayListRepository.instance = null;
        unnamed.MusicDownloadManager.instance = null;
        driver.stop();
    }

    private static String tracks(int... ids) throws Exception {
        JSONArray list = new JSONArray();
        for (int id : ids) {
            list.put(new JSONObject().put("resId", id).put("title", "Song " + id).put("createTime", "").put("money", "0")
                    .put("resType", "song").put("userId", "").put("logo", "").put("nickName", "Bob").put("descn", "")
                    .put("mobile", "").put("downType", "0"));
        }
        return list.toString();
    }

    private static void awaitPlaying(final long id) throws Exception {
        StartDriver.waitFor("song " + id + " plays", () -> MusicUtils.isPlaying() && MusicUtils.getCurrentTrack().getResId() == id);
    }

    @Test
    public void pagePlaysAListThePlayerShowsItAndMovesOn() throws Exception {
        page.playMusic(tracks(1, 2));
        awaitPlaying(1);
        assertEquals("songs/1.mp3", MusicUtils.getCurrentTrack().getPath());

        page.openPlayer("{\"show\":\"player\"}");
        final MusicPlayerActivity player = MusicTests.next(MusicPlayerActivity.class);
        StartDriver.waitFor("the title", () -> "Song 1".equals(player.titleView.getText().toString()));
        StartDriver.click(player, R.id.music_Player_Next_ImageView);
        awaitPlaying(2);
        StartDriver.waitFor("the title follows", () -> "Song 2".equals(player.titleView.getText().toString()));
        assertEquals(200000, player.seekBar.getMax());

        page.lastMusic();
        // the system hands the running service the commands the app sent it
        Intent started;
        while ((started = shadowOf(StartDriver.app()).getNextStartedService()) != null) {
            if (MusicService.class.getName().equals(started.getComponent().getClassName())) {
                service.withIntent(started).startCommand(0, 2);
            }
        }
        awaitPlaying(1);
    }

    @Test
    public void queueTakesNoSongTwice() throws Exception {
        page.playMusic(tracks(1));
        awaitPlaying(1);
        page.addPlayList(tracks(1, 2));
        assertEquals(2, page.countPlayList());
        page.nextMusic();
        awaitPlaying(2);
    }

    /** The page's stopMusic while the song is already paused leaves it paused. */
    @Test
    public void pageStopsAPausedSongAndItStaysPaused() throws Exception {
        page.playMusic(tracks(1));
        awaitPlaying(1);
        page.stopMusic();
        StartDriver.waitFor("the song paused", () -> !MusicUtils.isPlaying());
        page.stopMusic();
        StartDriver.idle();
        assertFalse(MusicUtils.isPlaying());
    }

    /** A logged-in user's tap on the player's user button opens the music user center. */
    @Test
    public void loggedInUserOpensTheUserCenter() throws Exception {
        driver.backend.register("13900020031", "pw0031");
        assertNotNull(StartDriver.login("13900020031", "pw0031"));
        page.openPlayer("{\"show\":\"player\"}");
        MusicPlayerActivity player = MusicTests.next(MusicPlayerActivity.class);
        StartDriver.click(player, R.id.navigation_End_ImageView);
        assertEquals(MusicUserCenterActivity.class.getName(), StartDriver.nextStarted(5000).getComponent().getClassName());
    }
}
