package com.ralreno.myyule.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.myyule.android.R;
import com.ralreno.myyule.activity.MusicPlayerActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.myyule.service.MusicPlaybackTrack;
import com.ralreno.myyule.service.MusicService;
import com.ralreno.oncon.StartDriver;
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

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import unnamed.ApiUrls;
import unnamed.MusicUtils;
import unnamed.ServiceManager;

/**
 * "Add to sheet" of the player: a sheet made in the dialog lists as a row, and a tap on the row
 * puts the playing song into that sheet at the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class PlayListAddFragmentTest {

    private StartDriver driver;
    private ServiceController<MusicService> service;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        driver.backend.songs.put("7", new JSONObject().put("resId", "7").put("title", "Song 7").put("path", "songs/7.mp3"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ApiUrls.mediaUrl + "songs/7.mp3"),
                new ShadowMediaPlayer.MediaInfo(200000, 0));
        // the system binds the player's service
        service = Robolectric.buildService(MusicService.class).create();
        shadowOf(StartDriver.app()).setComponentNameAndServiceForBindService(
                new ComponentName(StartDriver.app(), MusicService.class), service.get().onBind(new Intent()));
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        ServiceManager.disconnect();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    private static void await(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            StartDriver.idle();
            Thread.sleep(50);
        }
        assertTrue(what, done.call());
    }

    @Test
    public void sheetRowTakesThePlayingSong() throws Exception {
        String mobile = "13900040041";
        driver.backend.register(mobile, "pw41");
        assertNotNull(StartDriver.login(mobile, "pw41"));
        ArrayList<MusicPlaybackTrack> tracks = new ArrayList<MusicPlaybackTrack>();
        MusicPlaybackTrack t = new MusicPlaybackTrack();
        t.setResId(7);
        t.setTitle("Song 7");
        tracks.add(t);
        MusicPlayerActivity player = StartDriver.launch(new Intent(StartDriver.app(), MusicPlayerActivity.class)
                .putParcelableArrayListExtra("MusicPlaybackTrack", tracks));
        await("song 7 plays", () -> MusicUtils.isPlaying() && MusicUtils.getCurrentTrack().getId() == 7);

        // the player's menu: "add to sheet"
        StartDriver.click(player, R.id.music_Player_JB_Image);
        ViewGroup menu = (ViewGroup) shadowOf(StartDriver.app()).getLatestPopupWindow().getContentView();
        ((ViewGroup) menu.getChildAt(2)).getChildAt(0).performClick();
        StartDriver.idle();
        PlayListAddFragment add = null;
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            for (Fragment g : f.getFragmentManager().getFragments()) {
                if (g instanceof PlayListAddFragment) {
                    add = (PlayListAddFragment) g;
                }
            }
        }
        assertNotNull("no add-to-sheet dialog", add);

        // a new sheet, then its row
        add.getView().findViewById(R.id.add_PlayList_Button).performClick();
        StartDriver.idle();
        PlayListCreateDialogFragment create = (PlayListCreateDialogFragment) add.getChildFragmentManager()
                .findFragmentByTag("PlayListCreateDialogFragment");
        ((EditText) create.getView().findViewById(R.id.add_SongList_EditText)).setText("Road");
        create.getView().findViewById(R.id.add_SongList_Confirm_Button).performClick();
        final PlayListAddFragment dialog = add;
        await("the sheet lists", () -> dialog.adapter.getItemCount() == 1);
        RecyclerView rows = dialog.playListRecycler;
        rows.measure(0, 0);
        rows.layout(0, 0, 800, 1200);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        final Map<String, JSONObject> sheets = driver.backend.songSheets.get(mobile);
        await("song in the sheet", () -> sheets.values().iterator().next().getJSONArray("songs").length() == 1);
        JSONObject sheet = sheets.values().iterator().next();
        assertEquals("Road", sheet.optString("title"));
        assertEquals("7", sheet.getJSONArray("songs").getString(0));
    }
}
