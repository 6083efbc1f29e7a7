/*
 * Reacts to a created playlist. It shows the fragment's progress bar, then fetches the song list
 * for the new id on a new thread, so the fetch does not block the caller.
 */
package unnamed;

import android.view.View;

import com.ralreno.myyule.dialog.PlayListAddFragment;

public class PlaylistAddListener implements PlaylistCreateListener {
    public final PlayListAddFragment fragment;

    public PlaylistAddListener(PlayListAddFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreate(String songListId) {
        fragment.progressBar.setVisibility(View.VISIBLE);
        Thread thread2 = new Thread(new SongListFetchTask(fragment, songListId));
        thread2.start();
    }
}
