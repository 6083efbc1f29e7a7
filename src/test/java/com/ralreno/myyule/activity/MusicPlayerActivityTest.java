package com.ralreno.myyule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import com.myyule.android.R;
import com.ralreno.myyule.service.MusicPlaybackTrack;
import com.ralreno.myyule.service.MusicService;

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

import unnamed.ApiUrls;
import unnamed.MusicUtils;

/**
 * Playing a song list from its entry: the player screen is opened with the tracks, binds the
 * music service, the service plays the first one and the title shows it; "next" moves both on.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {

    private Backend backend;
    private ServiceController<MusicService> service;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        ApiUrls.urlTemplate = backend.base() + "/apis/${type}/v1.0";
        ApiUrls.mediaUrl = backend.base() + "/dfs/";
        for (int i = 1; i <= 2; i++) {
            backend.songs.put(String.valueOf(i), new JSONObject().put("resId", String.valueOf(i)).put("title", "Song " + i)
                    .put("path", "songs/" + i + ".mp3"));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ApiUrls.mediaUrl + "songs/" + i + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(200000, 0));
        }
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MusicService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.get().onBind(new Intent()));
    }

    @After
    public void tearDown() {
        service.destroy();
        backend.stop();
    }

    private static void await(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, done.call());
    }

    @Test
    public void playsTheListAndShowsTheCurrentTrack() throws Exception {
        ArrayList<MusicPlaybackTrack> tracks = new ArrayList<MusicPlaybackTrack>();
        for (long id = 1; id <= 2; id++) {
            MusicPlaybackTrack t = new MusicPlaybackTrack();
            t.setResId(id);
            t.setTitle("Song " + id);
            tracks.add(t);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicPlayerActivity.class)
                .putParcelableArrayListExtra("MusicPlaybackTrack", tracks);
        final MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup().get();

        await("song 1 plays", () -> MusicUtils.isPlaying() && MusicUtils.getCurrentTrack().getId() == 1);
        assertEquals("Song 1", activity.titleView.getText().toString());

        activity.findViewById(R.id.music_Player_Next_ImageView).performClick();
        await("song 2 plays", () -> MusicUtils.isPlaying() && MusicUtils.getCurrentTrack().getId() == 2);
        await("title follows", () -> "Song 2".equals(activity.titleView.getText().toString()));
        assertEquals(200000, activity.seekBar.getMax());
    }
}
