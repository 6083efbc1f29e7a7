package unnamed;

import com.ralreno.oncon.data.AccountData;

/**
 * Uncollects a song of the favourites page (myyule_delete_collection): on success the local
 * favourites drop it and the page is told 1 (arg1 the row, obj the song id), else 2.
 */
public class CollectDeleteTask implements Runnable {

    public final MusicCollectCallback callback;
    public final long songId;
    public final int position;

    public CollectDeleteTask(MusicCollectCallback callback, long songId, int position) {
        this.callback = callback;
        this.songId = songId;
        this.position = position;
    }

    @Override
    public void run() {
        FallbackValue value = callback.fragment.service.deleteCollection(String.valueOf(songId));
        if (value != null && "0".equals(value.key)) {
            FavorMusicDao.getInstance(callback.fragment.context).removeTrack(AccountData.getInstance().getBindphonenumber(), songId);
            callback.fragment.collectHandler.obtainMessage(1, position, 0, songId).sendToTarget();
        } else {
            callback.fragment.collectHandler.sendEmptyMessage(2);
        }
    }
}
