/*
 * Loads a song sheet's tracks for display, plays them all, and removes single songs from the
 * sheet. bindEvents reads the sheet id from the arguments, shows the progress bar and starts a
 * SongSheetLoader thread; without the argument it only shows a toast. The handler switches between
 * the progress bar, the list and the empty view, and builds a MusicTrackAdapter with a
 * SongListCallback. It also drops a row once removeSongFromSheet's worker reports success.
 * bindEvents uses progressBar, so the views from onViewReady must already be bound when it runs.
 */
package com.ralreno.myyule.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.myyule.android.R;
import com.ralreno.myyule.base.BaseMusicFragment;
import com.ralreno.myyule.service.MusicPlaybackTrack;
import com.ralreno.oncon.data.AccountData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.FallbackValue;
import unnamed.MusicTrackAdapter;
import unnamed.MusicUtils;
import unnamed.PlayerHelper;
import unnamed.PushHelper;
import unnamed.SongListCallback;
import unnamed.SongSheetLoader;

/**
 * Shows the tracks of one song sheet, named by the "sheetId" argument, and can remove songs from
 * it. Handler codes: 0 is the loaded list, 1 shows the empty view, 3 is a failed removal, 2 is a
 * successful removal with the removed track in obj.
 */
public class MusicSongListContentFragment extends BaseMusicFragment {

    public String sheetId;//歌单id
    public TextView playAllView;
    public TextView emptyView;
    public RecyclerView recyclerView;
    public MusicTrackAdapter adapter;
    public ProgressBar progressBar;
    public PlayerHelper service;

    /**
     * Created in the field initializer and bound to the constructing thread's looper; it holds the
     * fragment weakly.
     */
    public SongListHandler handler = new SongListHandler(this);

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_music_song_list_content;
    }

    @Override
    public void initViews() {
        // removeSongFromSheet's worker calls this service, so initViews must have run before any
        // removal.
        service = new PlayerHelper(context);
    }

    @Override
    public void bindEvents() {
        Bundle bundle = getArguments();
        // Missing arguments or a missing key leave sheetId null, and nothing is loaded.
        if (bundle != null && bundle.containsKey("sheetId")) {
            sheetId = bundle.getString("sheetId");

            progressBar.setVisibility(View.VISIBLE);
            new Thread(new SongSheetLoader(this, sheetId)).start();
        } else {
            PushHelper.showToast("无此歌单信息");
        }


    }

    @Override
    public void onViewReady(View rootView, Bundle savedInstanceState) {
        playAllView = rootView.findViewById(R.id.slc_PlayAll_TextView);
        emptyView = rootView.findViewById(R.id.songListContent_TextView);
        recyclerView = rootView.findViewById(R.id.songListContent_RecyclerView);
        progressBar = rootView.findViewById(R.id.songListContent_ProgressBar);


    }

    @Override
    public void loadData() {
        playAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    List<MusicPlaybackTrack> tracks = adapter.tracks;
                    // adapter stays null until message 0 has built it, so an early click is
                    // ignored without a toast.
                    if (tracks != null && tracks.size() != 0) {
                        // Replaces the play queue with the whole sheet starting at index 0, then
                        // closes the hosting activity.
                        MusicUtils.playQueue(tracks, 0);
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    } else {
                        PushHelper.showToast("歌单列表为空");
                    }
                }
            }
        });
    }

    public static class SongListHandler extends Handler {

        public final WeakReference<MusicSongListContentFragment> fragmentRef;

        SongListHandler(MusicSongListContentFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicSongListContentFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            switch (msg.what) {
                case 0:
                    // The list view is shown before the bundle is checked, so an empty bundle or a
                    // missing key leaves a visible list with no adapter.
                    fragment.progressBar.setVisibility(View.GONE);
                    fragment.recyclerView.setVisibility(View.VISIBLE);
                    fragment.emptyView.setVisibility(View.GONE);
                    Bundle dataBundle = msg.getData();

                    if (dataBundle == null) return;

                    if (dataBundle.containsKey("SongListContent")) {
                        ArrayList<MusicPlaybackTrack> playList =
                                dataBundle.<MusicPlaybackTrack>getParcelableArrayList("SongListContent");

                        fragment.recyclerView.setLayoutManager(
                                new LinearLayoutManager(fragment.context, RecyclerView.VERTICAL, false)
                        );
                        // Every message 0 replaces the adapter and its listener, along with the
                        // layout manager.
                        fragment.adapter = new MusicTrackAdapter(fragment.context, playList);
                        fragment.recyclerView.setAdapter(fragment.adapter);
                        fragment.adapter.listener = new SongListCallback(fragment);

                    }
                    break;
                case 3:
                    // Code 3 comes from a failed removal. The list stays as it is.
                    fragment.progressBar.setVisibility(View.GONE);
                    break;
                case 1:
                    fragment.progressBar.setVisibility(View.GONE);
                    fragment.recyclerView.setVisibility(View.GONE);
                    fragment.emptyView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    fragment.progressBar.setVisibility(View.GONE);
                    fragment.recyclerView.setVisibility(View.VISIBLE);
                    fragment.emptyView.setVisibility(View.GONE);
                    if (fragment.adapter != null) {
                        List<MusicPlaybackTrack> trackList = fragment.adapter.tracks;
                        // The row is found by the captured track object, not by arg1, so the right
                        // row goes even if the list changed while the request ran. indexOf
                        // compares with equals, and a null obj or a track no longer present gives
                        // -1. Example: a track captured at row 4 after the row above it was
                        // removed is found at 3, and row 3 is removed.
                        int position = trackList != null ? trackList.indexOf(msg.obj) : -1;
                        if (position >= 0) {
                            // Removes the track captured by removeSongFromSheet at its current row.
                            trackList.remove(position);
                            fragment.adapter.notifyItemRemoved(position);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 从歌单删除歌曲
     */
    public final void removeSongFromSheet(String listId, String songId, int position) {
        String phone = AccountData.getInstance().getBindphonenumber();
        // Without a bound phone number nothing happens, not even the progress bar.
        if (phone == null || phone.length() == 0) return;

        progressBar.setVisibility(View.VISIBLE);
        // The track is captured on the calling thread while position still names the tapped row. A
        // missing adapter or an out-of-range position yields null, and the handler then removes
        // nothing.
        final MusicPlaybackTrack track = adapter != null && adapter.tracks != null
                && position >= 0 && position < adapter.tracks.size() ? adapter.tracks.get(position) : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a non-null result whose key equals "0", ignoring case, counts as success;
                // anything else sends code 3.
                FallbackValue fallbackValue = service.deleteSongSheetSong(phone, listId, songId);
                if (fallbackValue != null && fallbackValue.key.equalsIgnoreCase("0")) {
                    Message message = handler.obtainMessage(2);
                    // The track travels in obj so the handler can find and remove its row on its own
                    // thread.
                    message.arg1 = position;
                    message.obj = track;
                    message.sendToTarget();
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

}
