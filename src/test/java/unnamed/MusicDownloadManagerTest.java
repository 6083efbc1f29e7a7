package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.myyule.service.MusicPlaybackTrack;
import com.ralreno.oncon.StartDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * The downloads list: a song that cannot be fetched (the backend has no address for it) is
 * announced as failed and leaves no record and no file. (A song fetched into the list is shown
 * by MusicPlayMainFragmentTest, from the player's menu.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class MusicDownloadManagerTest {

    private StartDriver driver;
    private Application app;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // the music databases are kept in static fields that would outlive the test's application
        MusicDbHelper.instance = null;
        DbHelper.instance = null;
        FavorMusicDao.instance = null;
        RecentHistoryStore.instance = null;
        PlayListRepository.instance = null;
        MusicDownloadManager.instance = null;
        driver.stop();
    }

    private boolean sent(String action, long id) {
        java.util.List<Intent> intents;
        try {
            // the download thread broadcasts while the list is read
            intents = new java.util.ArrayList<>(shadowOf(app).getBroadcastIntents());
        } catch (java.util.ConcurrentModificationException e) {
            return false;
        }
        for (Intent i : intents) {
            if (action.equals(i.getAction()) && i.getLongExtra("id", -1) == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void songWithoutAnAddressLeavesNoRecord() throws Exception {
        MusicPlaybackTrack missing = new MusicPlaybackTrack();
        missing.setResId(6);
        missing.setTitle("Six");

        MusicDownloadManager manager = MusicDownloadManager.getInstance(app);
        manager.download(missing);
        com.ralreno.oncon.Waits.until("the download of 6 failed", () -> sent(MusicDownloadManager.ERROR, 6));
        assertNull(manager.getTrack(6));
        assertFalse(new File(manager.downloadDir + 6, "Six.mp3").exists());
        assertTrue(manager.getDownloadingTracks().isEmpty());
    }

    /** Two songs of the same title, downloaded one after the other, each keep their own file. */
    @Test
    public void songsOfTheSameTitleKeepTheirOwnFiles() throws Exception {
        byte[][] bodies = {{1, 2, 3}, {4, 5, 6, 7}};
        MusicDownloadManager manager = MusicDownloadManager.getInstance(app);
        for (int i = 0; i < 2; i++) {
            driver.backend.files.put("songs/" + (7 + i) + ".mp3", bodies[i]);
            MusicPlaybackTrack track = new MusicPlaybackTrack();
            track.setResId(7 + i);
            track.setTitle("Blue Moon");
            track.setPath("songs/" + (7 + i) + ".mp3");
            manager.download(track);
            final long id = 7 + i;
            com.ralreno.oncon.Waits.until("the download of " + id, () -> sent(MusicDownloadManager.END, id));
        }
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(bodies[i], Files.readAllBytes(new File(manager.getTrack(7 + i).getLocalPath()).toPath()));
        }
    }
}
