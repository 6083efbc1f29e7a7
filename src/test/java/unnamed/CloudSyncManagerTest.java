package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import com.ralreno.myyule.bean.SongListBean;
import com.ralreno.myyule.service.MusicPlaybackTrack;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Song sheets and collections: what the user makes through PlayerHelper is stored by the backend,
 * and CloudSyncManager brings it into the local song-sheet and favourite tables.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncManagerTest {

    private static final String MOBILE = "13800000011";
    private Backend backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The helpers are per-process singletons; each test starts on its own databases.
        MusicDbHelper.instance = null;
        DbHelper.instance = null;
        FavorMusicDao.instance = null;
        RecentHistoryStore.instance = null;
        PlayListRepository.instance = null;
        DownloadManager2.instance = null;
        backend = Backend.start(0);
        ApiUrls.urlTemplate = backend.base() + "/apis/${type}/v1.0";
        context = RuntimeEnvironment.getApplication();
        AccountData.getInstance().setBindphonenumber(MOBILE);
        backend.songs.put("7", new JSONObject().put("resId", "7").put("title", "Seven").put("nickName", "Uploader")
                .put("songer", "Singer").put("downtype", "0"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void sheetsAndCollectionsComeIntoTheLocalTables() throws Exception {
        PlayerHelper helper = new PlayerHelper(context);
        FallbackValue made = helper.createSongSheet(MOBILE, "Road trip");
        assertEquals("0", made.key);
        String sheetId = ((JSONObject) made.resolve()).getJSONObject("object").getString("id");
        assertEquals("0", helper.addSongsToSongSheet(MOBILE, sheetId, new JSONArray().put("7").toString()).key);
        assertEquals("1", helper.addSongsToSongSheet(MOBILE, sheetId, new JSONArray().put("8").toString()).key);
        assertEquals("0", helper.putCollection("7").key);

        CloudSyncManager.getInstance().syncSongLists();
        CloudSyncManager.getInstance().syncCollects();
        List<SongListBean> sheets = null;
        List<MusicPlaybackTrack> favourites = null;
        for (int i = 0; i < 250; i++) {
            sheets = PlayListRepository.getInstance(context).getSongLists(MOBILE);
            favourites = FavorMusicDao.getInstance(context).getTracks(MOBILE);
            if (sheets.size() == 1 && favourites != null && favourites.size() == 1) {
                break;
            }
            Thread.sleep(20);
        }
        assertEquals("Road trip", sheets.get(0).getTitle());
        assertEquals(1, sheets.get(0).getSongSum());
        assertEquals(7L, favourites.get(0).getSongId());
        assertEquals("Seven", favourites.get(0).getTitle());
        assertEquals("1", favourites.get(0).getIsCollect());

        // Uncollecting shows in the status the player asks for; a second uncollect fails.
        assertEquals("0", helper.deleteCollection("7").key);
        JSONObject status = (JSONObject) helper.getCollectionStatus(new JSONArray().put("7").toString()).resolve();
        assertEquals("0", status.getJSONArray("object").getJSONObject(0).getString("isCollect"));
        assertEquals("1", helper.deleteCollection("7").key);
    }
}
