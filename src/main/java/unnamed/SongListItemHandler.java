package unnamed;

import com.ralreno.myyule.fragment.MusicSongListFragment;

/**
 * The row actions of the song-sheet list, for the page that shows it.
 */
public class SongListItemHandler implements SongListAdapter.OnItemActionListener {

    public final MusicSongListFragment fragment;

    public SongListItemHandler(MusicSongListFragment fragment) {
        this.fragment = fragment;
    }
}
