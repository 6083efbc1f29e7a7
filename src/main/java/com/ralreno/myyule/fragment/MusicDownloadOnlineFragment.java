/*
 * Lists downloads that are still running and keeps their progress bars current. bindEvents starts
 * an OnlineSongsLoader thread, and the handler's message 0, carrying OnlineDownloadList, installs
 * a MusicDownloadAdapter on the main thread. The parent fragment's receiver calls updateProgress
 * and removeTrack by task id. Both work on the adapter's state, so neither does anything before
 * the adapter exists.
 */
package com.ralreno.myyule.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.myyule.android.R;
import com.ralreno.myyule.base.BaseViewPagerFragment;
import com.ralreno.myyule.service.MusicPlaybackTrack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.MusicDownloadAdapter;
import unnamed.OnlineSongsLoader;
import unnamed.ProgressCache;

public class MusicDownloadOnlineFragment extends BaseViewPagerFragment {

    public RecyclerView recyclerView;//正在下载音乐列表页面
    public MusicDownloadAdapter adapter;
    /**
     * Created in the field initializer and bound to the constructing thread's looper; it holds the
     * fragment weakly.
     */
    public OnlineHandler onlineHandler = new OnlineHandler(this);

    public static Context getFragmentContext(MusicDownloadOnlineFragment fragment) {
        return fragment.context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_music_download_online;
    }

    @Override
    public void initArguments() {
        // Looks the list up on rootView, so the base class must have inflated the layout before
        // calling initArguments.
        recyclerView = rootView.findViewById(R.id.online_RecyclerView);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void bindEvents() {
        new Thread(new OnlineSongsLoader(this)).start();
    }

    public static final class OnlineHandler extends Handler {

        public final WeakReference<MusicDownloadOnlineFragment> fragmentRef;

        OnlineHandler(MusicDownloadOnlineFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicDownloadOnlineFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            switch (msg.what) {
                case 0:
                    Bundle dataBundle = msg.getData();
                    // A message without the list key is dropped and the view is left unchanged.
                    if (dataBundle == null || !dataBundle.containsKey("OnlineDownloadList"))
                        return;
                    ArrayList<MusicPlaybackTrack> playbackTracks =
                            dataBundle.<MusicPlaybackTrack>getParcelableArrayList("OnlineDownloadList");

                    fragment.recyclerView.setLayoutManager(
                            new LinearLayoutManager(fragment.context,
                                    RecyclerView.VERTICAL, false)
                    );
                    // Every message 0 replaces the layout manager and the adapter with ones built
                    // from the newly loaded list.
                    fragment.adapter = new MusicDownloadAdapter(fragment.context, playbackTracks);
                    fragment.recyclerView.setAdapter(fragment.adapter);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void removeTrack(long taskId) {
        if (adapter == null) return;
        List<MusicPlaybackTrack> data = adapter.tracks;
        if (data != null && data.size() > 0) {
            // The whole progress cache is cleared before the search, even when no row turns out to
            // match taskId.
            adapter.progressCache.clear();
            // Removes only the first row whose id equals taskId, then redraws the whole list.
            for (int i = 0; i < adapter.tracks.size(); i++) {
                MusicPlaybackTrack track = adapter.tracks.get(i);
                if (track.getId() == taskId) {
                    adapter.tracks.remove(i);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    public void updateProgress(long taskId, int progress) {

        if (adapter != null) {
            ProgressCache<ProgressBar> progressCache = adapter.progressCache;

            // An empty or missing cache means no bar is known yet, so the update is dropped.
            if (progressCache == null || progressCache.size() <= 0) return;

            // Looks the bar up by task id with null as the default. Example: taskId 12 and
            // progress 40 set 40 only on the bar cached under 12, and only while that bar is
            // visible.
            ProgressBar progressBar = adapter.progressCache.get(taskId, null);

            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setProgress(progress);
            }

        }

    }
}
