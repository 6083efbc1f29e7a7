package com.galdetec.download.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.galdetec.download.services.DownloadData;
import com.galdetec.download.services.DownloadTask;
import com.galdetec.download.utils.StorageUtils;
import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.data.db.DatabaseMan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The download list: a song downloads from the server into the download folder under its name and
 * the URL's suffix; its row shows the waiting, paused and finished states, and deleting the
 * finished songs removes their files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class DownloadListAdapterTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        MusicTests.register(driver, "13900080061", "secret1", "Ann");
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @Test
    public void songDownloadsAndMovesThroughTheList() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        byte[] song = new byte[20000];
        for (int i = 0; i < song.length; i++) {
            song[i] = (byte) i;
        }
        driver.backend.files.put("music/tune.mp3", song);
        final DownloadData data = new DownloadData();
        data.FileName = "Tune";
        data.FileAuthor = "Band";
        data.FileURL = driver.backend.base() + "/dfs/music/tune.mp3?v=1";

        final boolean[] finished = new boolean[1];
        DownloadTask task = new DownloadTask(context, data, StorageUtils.FILE_ROOT, new DownloadTask.Listener() {
            public void onProgress(DownloadTask t) {
            }

            public void onFinished(DownloadTask t) {
                finished[0] = true;
            }

            public void onError(DownloadTask t, Throwable error) {
            }
        });
        task.execute();
        for (int i = 0; i < 250 && !finished[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(finished[0]);
        File file = new File(StorageUtils.FILE_ROOT + "Tune.mp3");
        assertArrayEquals(song, Files.readAllBytes(file.toPath()));
        assertEquals(100, task.getDownloadPercent());
        assertEquals(20000, task.getTotalSize());

        DownloadListAdapter adapter = new DownloadListAdapter(context, DownloadListAdapter.TYPE_DOWNLOADING);
        FrameLayout parent = new FrameLayout(context);
        adapter.addItem(data);
        ViewHolder row = new ViewHolder(adapter.getView(0, null, parent));
        assertEquals("Tune", row.titleText.getText().toString());
        assertEquals(context.getString(R.string.waiting), row.downloadsText.getText().toString());
        assertEquals(View.VISIBLE, row.pauseButton.getVisibility());

        adapter.pauseItem(data.FileURL, "false");
        row = new ViewHolder(adapter.getView(0, null, parent));
        assertEquals(View.GONE, row.pauseButton.getVisibility());
        assertEquals(View.VISIBLE, row.contiLayout.getVisibility());

        adapter.removeItem(data, false);
        assertEquals(0, adapter.getCount());
        adapter.setType(DownloadListAdapter.TYPE_DOWNLOADED);
        assertEquals(1, adapter.getCount());
        row = new ViewHolder(adapter.getView(0, null, parent));
        assertEquals(View.GONE, row.statusandprogress.getVisibility());
        assertEquals("Band", row.authorText.getText().toString());

        adapter.deleteAllDownloaded();
        assertEquals(0, adapter.getCount());
        assertFalse(file.exists());
    }
}
