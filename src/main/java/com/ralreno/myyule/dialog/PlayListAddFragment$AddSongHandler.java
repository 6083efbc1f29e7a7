package com.ralreno.myyule.dialog;

import android.view.View;

import unnamed.PlayListAdapter;
import unnamed.PlaylistSearchTask;

/**
 * The add-to-sheet dialog's handler of its sheet rows (PlayListAddClickListener reaches the
 * dialog through it): adds the dialog's song to the sheet with the given id.
 */
public class PlayListAddFragment$AddSongHandler implements PlayListAdapter.AddSongListener {

    public final PlayListAddFragment fragment;

    public PlayListAddFragment$AddSongHandler(PlayListAddFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void addSong(String songListId) {
        // Null or empty ids are ignored. The progress bar shown here is hidden again by the
        // handler's completion and failure cases.
        if (songListId != null && songListId.length() != 0) {
            fragment.progressBar.setVisibility(View.VISIBLE);
            new Thread(new PlaylistSearchTask(fragment, songListId)).start();
        }
    }
}
