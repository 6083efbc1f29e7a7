package unnamed;

import com.ralreno.myyule.dialog.PlayListAddFragment;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONArray;

/**
 * Adds the dialog's song to the chosen sheet (myyule_put_songSheet_song); the fragment's handler
 * is told 3 on success, 4 on failure.
 */
public class PlaylistSearchTask implements Runnable {

    public final PlayListAddFragment fragment;
    public final String songListId;

    public PlaylistSearchTask(PlayListAddFragment fragment, String songListId) {
        this.fragment = fragment;
        this.songListId = songListId;
    }

    @Override
    public void run() {
        JSONArray songs = new JSONArray();
        songs.put(fragment.songId);
        FallbackValue result = fragment.helper.addSongsToSongSheet(AccountData.getInstance().getBindphonenumber(),
                songListId, songs.toString());
        fragment.handler.sendEmptyMessage(result != null && "0".equals(result.key) ? 3 : 4);
    }
}
