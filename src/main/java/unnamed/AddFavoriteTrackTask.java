package unnamed;

import com.ralreno.myyule.service.MusicPlayMainFragment;
import com.ralreno.myyule.service.MusicPlaybackTrack;
import com.ralreno.oncon.data.AccountData;

/**
 * Collects the track (myyule_put_collection): on success the queued track and the local
 * favourites take it and the fragment is told 2, else 3.
 */
public class AddFavoriteTrackTask implements Runnable {

    public final MusicPlayMainFragment fragment;
    public final MusicPlaybackTrack track;

    public AddFavoriteTrackTask(MusicPlayMainFragment fragment, MusicPlaybackTrack track) {
        this.fragment = fragment;
        this.track = track;
    }

    @Override
    public void run() {
        FallbackValue value = fragment.playerHelper.putCollection(String.valueOf(track.getSongId()));
        if (value != null && "0".equals(value.key)) {
            fragment.addTrackToQueue(track.getSongId(), "1");
            track.setIsCollect("1");
            FavorMusicDao.getInstance(fragment.context).addTrack(AccountData.getInstance().getBindphonenumber(), track);
            fragment.messageHandler.sendEmptyMessage(2);
        } else {
            fragment.messageHandler.sendEmptyMessage(3);
        }
    }
}
