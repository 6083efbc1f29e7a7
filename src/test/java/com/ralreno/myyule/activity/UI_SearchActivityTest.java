package com.ralreno.myyule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;

import com.myyule.android.R;
import com.ralreno.myyule.data.SearchSongAlbum;
import com.ralreno.myyule.data.Tips;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.net.NetInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import unnamed.ApiUrls;

/**
 * Searching songs: typing brings suggestions from the server, "search" lists the songs found.
 */
@RunWith(RobolectricTestRunner.class)
public class UI_SearchActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        NetInterface.address = backend.base() + "/myyule";
        ApiUrls.mediaUrl = backend.base() + "/dfs/";
        backend.songs.put("3", new JSONObject().put("resId", "3").put("title", "Blue Moon").put("nickName", "Bob"));
        backend.songs.put("4", new JSONObject().put("resId", "4").put("title", "Red Sun").put("nickName", "Bob"));
        // The splash screen asks for the music service (MusicService.getInstance starts it); the
        // system then creates the service that was started.
        MusicService.getInstance();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(MusicService.class, started).create();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, done.call());
    }

    @Test
    public void suggestsAndFindsSongs() throws Exception {
        final UI_SearchActivity activity = Robolectric.buildActivity(UI_SearchActivity.class).setup().visible().get();
        ((EditText) activity.findViewById(R.id.search_et)).setText("Moon");
        final ListView tips = activity.findViewById(R.id.search_tig_lv);
        await("suggestions", () -> tips.getAdapter() != null && tips.getAdapter().getCount() == 1);
        assertEquals("Blue Moon", ((Tips) tips.getAdapter().getItem(0)).getTitle());

        activity.findViewById(R.id.search_search).performClick();
        await("songs found", () -> {
            ListView songs = activity.findViewById(R.id.vp_lv_song);
            return songs != null && songs.getAdapter() != null && songs.getAdapter().getCount() == 1;
        });
        ListView songs = activity.findViewById(R.id.vp_lv_song);
        assertEquals("Blue Moon", ((SearchSongAlbum) songs.getAdapter().getItem(0)).getTitle());
    }
}
