package com.ralreno.myyule.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;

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
import java.util.Arrays;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.IMusicService;

/**
 * The music service's queue and playback: songs play through MediaPlayer, an address missing on
 * the track comes from the backend (myyule_get_song_play), next/previous follow the queue and the
 * play modes, the queue takes no song twice, and removing the playing song moves on.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    private Backend backend;
    private ServiceController<MusicService> controller;
    private MusicService service;
    private IMusicService binder;

    @Before
    public void setUp() throws Exception {
        // The helpers are per-process singletons; each test starts on its own databases.
        unnamed.MusicDbHelper.instance = null;
        unnamed.DbHelper.instance = null;
        unnamed.FavorMusicDao.instance = null;
        unnamed.RecentHistoryStore.instance = null;
        unnamed.PlayListRepository.instance = null;
        unnamed.DownloadManager2.instance = null;
        backend = Backend.start(0);
        ApiUrls.urlTemplate = backend.base() + "/apis/${type}/v1.0";
        ApiUrls.mediaUrl = backend.base() + "/dfs/";
        for (int i = 1; i <= 3; i++) {
            backend.songs.put(String.valueOf(i), new JSONObject().put("resId", String.valueOf(i)).put("title", "Song " + i)
                    .put("path", "songs/" + i + ".mp3"));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ApiUrls.mediaUrl + "songs/" + i + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        controller = Robolectric.buildService(MusicService.class).create();
        service = controller.get();
        binder = IMusicService.Stub.asInterface(service.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        controller.destroy();
        backend.stop();
    }

    private static MusicPlaybackTrack track(long id) {
        MusicPlaybackTrack t = new MusicPlaybackTrack();
        t.setResId(id);
        t.setTitle("Song " + id);
        return t;
    }

    /** Runs the main looper until the service plays the song (its address may be fetched first). */
    private void awaitPlaying(long id) throws Exception {
        for (int i = 0; i < 250 && !(binder.isPlaying() && binder.getAudioId() == id); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("playing " + id, binder.isPlaying());
        assertEquals(id, binder.getAudioId());
    }

    @Test
    public void playsTheQueueWithNextPreviousAndModes() throws Exception {
        binder.open(Arrays.asList(track(1), track(2), track(3)), 1);
        awaitPlaying(2);
        assertEquals("songs/2.mp3", binder.getCurrentTrack().getPath());
        assertEquals(180000, binder.duration());
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(MusicService.META_CHANGED, sent.get(1).getAction());
        assertEquals(2L, sent.get(1).getLongExtra("id", -1));

        // Repeat all (the default): past the end comes the first song; previous goes back.
        binder.next();
        awaitPlaying(3);
        binder.next();
        awaitPlaying(1);
        service.prev(true);
        awaitPlaying(3);

        // Pause and play again keep the song.
        binder.pause();
        assertFalse(binder.isPlaying());
        assertTrue(binder.hasPlayingDetail());
        binder.play();
        awaitPlaying(3);

        // Repeat the current song: its end starts it again.
        binder.setRepeatMode(MusicService.REPEAT_CURRENT);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(181000));
        awaitPlaying(3);

        // No repeat, no shuffle: the end of the last song stops.
        binder.setRepeatMode(MusicService.REPEAT_NONE);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(181000));
        assertFalse(binder.isPlaying());
    }

    @Test
    public void fetchesMissingAddressAndKeepsQueueWithoutDuplicates() throws Exception {
        MusicPlaybackTrack noPath = track(1);
        binder.open(new ArrayList<MusicPlaybackTrack>(Arrays.asList(noPath)), 0);
        awaitPlaying(1);
        assertEquals("songs/1.mp3", binder.getCurrentTrack().getPath());

        // A queued song is not added again (only its collect flag is taken); a new one goes last.
        MusicPlaybackTrack again = new MusicPlaybackTrack();
        again.setResId(1);
        again.setIsCollect("1");
        binder.enqueue(Arrays.asList(again, track(2)));
        assertTrue(Arrays.equals(new long[]{1, 2}, binder.getQueue()));
        assertEquals("1", binder.getPlaylist().get(0).getIsCollect());
        assertEquals("Song 1", binder.getPlaylist().get(0).getTitle());

        // Removing the playing song moves on to the next; the id must match the row.
        assertFalse(binder.seekTo(2, 0));
        assertTrue(binder.seekTo(1, 0));
        awaitPlaying(2);
        assertEquals(0, binder.getQueuePosition());

        // A song the backend does not know is a track error, not a crash.
        binder.open(Arrays.asList(track(9)), 0);
        for (int i = 0; i < 100 && !sentAction(MusicService.TRACK_ERROR); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(sentAction(MusicService.TRACK_ERROR));
        assertFalse(binder.isPlaying());
        binder.removeTracks(0, Integer.MAX_VALUE);
        assertNull(binder.getCurrentTrack());
    }

    private boolean sentAction(String action) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }
}
