package com.ralreno.myyule.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdetec.download.services.DownloadData;
import com.galdetec.download.utils.StorageUtils;
import com.myyule.android.R;
import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.activity.UI_MusicPlayerActivity;
import com.ralreno.myyule.activity.UI_MyMusicActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.data.db.DatabaseMan;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import unnamed.AppHelper;

/**
 * Song downloads: the song playing, downloaded from the player by the download service, arrives
 * from the backend replacement's file store in the download folder and is listed as done on
 * the download manager screen (my music, downloads), where deleting it removes the file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class DownloadManagerActivityTest {

    private StartDriver driver;
    private final byte[] song = new byte[20000];

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        // the phone's storage is mounted, as the downloads wait for it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MusicTests.register(driver, "13900110001", "secret1", "Ann");
        // the catalogue and its file store (operator data); the player only decodes the stream
        for (int i = 0; i < song.length; i++) {
            song[i] = (byte) i;
        }
        driver.backend.files.put("songs/1.mp3", song);
        driver.backend.songs.put("1", new JSONObject().put("resId", "1").put("title", "Blue Moon")
                .put("nickName", "Bob").put("path", "songs/1.mp3"));
        driver.backend.charts.put("c1", new JSONObject().put("id", "c1").put("listName", "Top Ten")
                .put("songs", new JSONArray().put("1")));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(driver.backend.base() + "/dfs/songs/1.mp3"),
                new ShadowMediaPlayer.MediaInfo(200000, 0));
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @Test
    public void songDownloadedFromThePlayerIsListedAsDone() throws Exception {
        UI_MusicPlayerActivity player = MusicTests.playChart("Blue Moon");
        StartDriver.click(player, R.id.m_player_four);
        MusicTests.createStartedServices();
        final File file = new File(StorageUtils.FILE_ROOT, "Blue Moon.mp3");
        StartDriver.waitFor("the song's file", () -> file.exists());
        assertArrayEquals(song, Files.readAllBytes(file.toPath()));

        StartDriver.click(player, R.id.common_title_TV_right);
        UI_MyMusicActivity mine = MusicTests.next(UI_MyMusicActivity.class);
        ((ListView) mine.findViewById(R.id.m_mymusic_listview)).performItemClick(null, 2, 2);
        final DownloadManagerActivity downloads = MusicTests.next(DownloadManagerActivity.class);
        MusicTests.createStartedServices();
        // the first tab, the songs downloaded
        MusicTests.waitForTexts(downloads, "Blue Moon", "Bob");

        StartDriver.click(downloads, R.id.btn_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartDriver.waitFor("the song off the list", () -> !StartDriver.texts(downloads).contains("Blue Moon"));
        assertFalse(file.exists());
    }

    /** A paused download resumed (the service's state refresh, paused and then not) stays one row on the downloading tab. */
    @Test
    public void resumedDownloadIsListedOnce() throws Exception {
        DownloadManagerActivity downloads = StartDriver.launch(new Intent(StartDriver.app(), DownloadManagerActivity.class));
        DownloadData song = new DownloadData();
        song.FileName = "Blue Moon";
        song.FileAuthor = "Bob";
        song.FileURL = driver.backend.base() + "/dfs/songs/1.mp3";
        for (boolean paused : new boolean[] {true, false}) {
            AppHelper.sendLocalBroadcast(StartDriver.app(), new Intent("com.galdetec.downloadreciver").putExtra("type", 7)
                    .putExtra("url", song.FileURL).putExtra("is_paused", paused).putExtra("download_data", song));
            StartDriver.idle();
        }
        StartDriver.click(downloads, R.id.common_title_Tex_2);
        assertEquals(1, ((ListView) downloads.findViewById(R.id.download_list)).getAdapter().getCount());
    }

    /** A failed download leaving the list, the paused one below it moves up in its row and shows continue, not failed. */
    @Test
    public void pausedDownloadMovedIntoAFailedRowShowsContinue() throws Exception {
        DownloadManagerActivity downloads = StartDriver.launch(new Intent(StartDriver.app(), DownloadManagerActivity.class));
        StartDriver.click(downloads, R.id.common_title_Tex_2);
        DownloadData failed = new DownloadData();
        failed.FileName = "Blue Moon";
        failed.FileURL = driver.backend.base() + "/dfs/songs/1.mp3";
        DownloadData paused = new DownloadData();
        paused.FileName = "Red Sun";
        paused.FileURL = driver.backend.base() + "/dfs/songs/2.mp3";
        broadcast(7, failed, false);
        broadcast(7, paused, true);
        broadcast(2, failed, false);
        assertEquals("Download failed", shown(downloads, failed));
        broadcast(1, failed, false);
        assertEquals("Continue", shown(downloads, paused));
    }

    /** A download deleted while it runs (the service's delete, type 5) is not listed as downloaded. */
    @Test
    public void downloadDeletedWhileRunningIsNotListedAsDone() throws Exception {
        DownloadManagerActivity downloads = StartDriver.launch(new Intent(StartDriver.app(), DownloadManagerActivity.class));
        DownloadData song = new DownloadData();
        song.FileName = "Blue Moon";
        song.FileAuthor = "Bob";
        song.FileURL = driver.backend.base() + "/dfs/songs/1.mp3";
        StartDriver.app().startService(new Intent("com.galdetec.download.services.IDownloadService").setPackage(StartDriver.app().getPackageName()).putExtra("type", 7)
                .putExtra("download_data", song));
        MusicTests.createStartedServices();
        // the bytes fetched; the task's end waits on the main looper, so the delete comes while it runs
        File file = new File(StorageUtils.FILE_ROOT, "Blue Moon.mp3");
        for (long end = System.currentTimeMillis() + 60000; !file.exists() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        StartDriver.app().startService(new Intent("com.galdetec.download.services.IDownloadService").setPackage(StartDriver.app().getPackageName()).putExtra("type", 5)
                .putExtra("url", song.FileURL));
        MusicTests.createStartedServices();
        StartDriver.idle();
        assertFalse(StartDriver.texts(downloads).contains("Blue Moon"));
    }

    /** The text shown under the song's row's continue button. */
    private static String shown(DownloadManagerActivity downloads, DownloadData song) {
        View row = downloads.findViewById(R.id.download_list).findViewWithTag(song.FileURL);
        return ((TextView) row.findViewById(R.id.continue_layout_Txt)).getText().toString();
    }

    private static void broadcast(int type, DownloadData song, boolean paused) {
        AppHelper.sendLocalBroadcast(StartDriver.app(), new Intent("com.galdetec.downloadreciver").putExtra("type", type)
                .putExtra("url", song.FileURL).putExtra("is_paused", paused).putExtra("download_data", song));
        StartDriver.idle();
    }
}
