package unnamed;

import com.ralreno.myyule.fragment.MusicSongListContentFragment;

/**
 * The row actions of a song sheet's track list, for the sheet page that shows it.
 */
public class TrackItemClickHandler implements MusicTrackAdapter.TrackActionListener {

    public final MusicSongListContentFragment fragment;

    public TrackItemClickHandler(MusicSongListContentFragment fragment) {
        this.fragment = fragment;
    }
}
