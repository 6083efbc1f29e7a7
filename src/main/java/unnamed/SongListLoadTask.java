package unnamed;

import com.ralreno.myyule.bean.SongListBean;
import com.ralreno.myyule.fragment.MusicSongListFragment;
import com.ralreno.oncon.data.AccountData;

/**
 * Deletes a song sheet (myyule_delete_songSheet) and its local copy; the page is told 3 with the
 * sheet, or 4.
 */
public class SongListLoadTask implements Runnable {

    public final MusicSongListFragment fragment;
    public final SongListBean song;

    public SongListLoadTask(MusicSongListFragment fragment, SongListBean song) {
        this.fragment = fragment;
        this.song = song;
    }

    @Override
    public void run() {
        String phone = AccountData.getInstance().getBindphonenumber();
        FallbackValue value = fragment.helper.deleteSongSheet(phone, song.getId());
        if (value != null && "0".equals(value.key)) {
            PlayListRepository.getInstance(fragment.context).delete(phone, song.getId());
            fragment.handler.obtainMessage(3, song).sendToTarget();
        } else {
            fragment.handler.sendEmptyMessage(4);
        }
    }
}
