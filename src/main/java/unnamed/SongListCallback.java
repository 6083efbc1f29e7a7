package unnamed;

import com.ralreno.myyule.fragment.MusicSongListContentFragment;

/**
 * The listener the sheet page gives its track list.
 */
public class SongListCallback extends TrackItemClickHandler {

    public SongListCallback(MusicSongListContentFragment fragment) {
        super(fragment);
    }
}
