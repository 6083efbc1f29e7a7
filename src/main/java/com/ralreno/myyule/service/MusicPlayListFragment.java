/*
 * Shows the playback queue as a vertical list. onViewReady builds a QueueAdapter from
 * MusicUtils.getQueue(), and the listener registered in loadData forwards queue replace and remove
 * events to it, ignoring additions. onDestroy unregisters the listener from the player activity.
 */
package com.ralreno.myyule.service;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.myyule.android.R;
import com.ralreno.myyule.activity.MusicPlayerActivity;
import com.ralreno.myyule.base.BaseMusicFragment;

import java.util.List;

import unnamed.MusicUtils;
import unnamed.QueueAdapter;
import unnamed.PlaylistListener;

public class MusicPlayListFragment extends BaseMusicFragment {

    public RecyclerView playListView;
    public QueueAdapter playListAdapter;

    /**
     * Registered in loadData and removed in onDestroy; it passes the new queue and changed index
     * to the adapter.
     */
    public PlaylistListener playbackListener = new PlaylistListener() {
        @Override
        public void onTracksReplaced(List<MusicPlaybackTrack> queue, int changedIndex) {
            // The adapter exists only after onViewReady, so events arriving earlier are ignored.
            if (playListAdapter != null) {
                playListAdapter.notifyTracksChanged(queue, changedIndex);
            }
        }

        @Override
        public void onTracksAdded(List<MusicPlaybackTrack> queue, int changedIndex) {
        }

        @Override
        public void onTracksRemoved(List<MusicPlaybackTrack> queue, int changedIndex) {
            if (playListAdapter != null) {
                playListAdapter.notifyTracksChanged(queue, changedIndex);
            }
        }
    };

    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_music_list;
    }

    @Override
    public void onViewReady(View rootView, Bundle savedInstanceState) {
        playListView = rootView.findViewById(R.id.music_Player_PlayList);
        playListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        playListView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        List<MusicPlaybackTrack> queue = MusicUtils.getQueue();
        playListAdapter = new QueueAdapter(context, queue);
        playListView.setAdapter(playListAdapter);
    }

    @Override
    public void loadData() {
        // Only registers when the fragment is attached to an activity, which is cast to
        // MusicPlayerActivity.
        MusicPlayerActivity musicPlayerActivity = (MusicPlayerActivity) getActivity();
        if (musicPlayerActivity != null) {
            musicPlayerActivity.addListener(playbackListener);
        }
    }

    @Override
    public void bindEvents() {

    }

    /**
     * Removes the listener so the activity stops calling into this destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MusicPlayerActivity musicPlayerActivity = (MusicPlayerActivity) getActivity();
        if (musicPlayerActivity != null) {
            musicPlayerActivity.removeListener(playbackListener);
        }
    }
}
