/*
 * Lists downloads that have finished and lets the parent fragment append new ones as they
 * complete. bindEvents reads the completed tracks from MusicDownloadManager on a worker thread and
 * posts them as message 0 to CompleteHandler. The handler installs a CompleteAdapter on the main
 * thread. addTrack appends to that adapter's data and does nothing while the adapter is still
 * null.
 */
package com.ralreno.myyule.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.myyule.android.R;
import com.ralreno.myyule.base.BaseViewPagerFragment;
import com.ralreno.myyule.service.MusicPlaybackTrack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.CompleteAdapter;
import unnamed.MusicDownloadManager;

public class MusicDownloadCompleteFragment extends BaseViewPagerFragment {

    public RecyclerView recyclerView;
    public CompleteAdapter adapter;
    /**
     * Created in the field initializer, so the handler runs on the looper of the thread that
     * constructs the fragment and holds the fragment only weakly.
     */
    public CompleteHandler completeHandler = new CompleteHandler(this);

    public static Context getFragmentContext(MusicDownloadCompleteFragment fragment) {
        return fragment.context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_music_download_complete;
    }

    @Override
    public void initArguments() {
        // Looks the list up on rootView, so the base class must have inflated the layout before
        // calling initArguments.
        recyclerView = rootView.findViewById(R.id.complete_RecyclerView);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void bindEvents() {
        // Loads off the main thread and returns the list under CompleteDownloadList, the key the
        // handler checks for.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MusicDownloadManager manager = MusicDownloadManager.getInstance(context);
                ArrayList<MusicPlaybackTrack> downloaded = manager.getCompletedTracks();
                Message completeMsg = completeHandler.obtainMessage(0);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("CompleteDownloadList", downloaded);
                completeMsg.setData(bundle);
                completeMsg.sendToTarget();
            }
        }).start();
    }

    /**
     * 添加下载完成音乐
     *
     * @param musicPlaybackTrack 下载完成的MusicPlaybackTrack
     */
    public void addTrack(MusicPlaybackTrack musicPlaybackTrack) {
        // Does nothing before message 0 has set the adapter, or when the track or the adapter's
        // data is null.
        if (adapter != null) {
            List<MusicPlaybackTrack> data = adapter.data;
            if (data != null && musicPlaybackTrack != null) {
                data.add(musicPlaybackTrack);
                // Announces only the new last row; with 3 rows before the add, index 3 is reported
                // as inserted.
                adapter.notifyItemInserted(adapter.data.size() - 1);
            }
        }

    }

    public static final class CompleteHandler extends Handler {

        public final WeakReference<MusicDownloadCompleteFragment> fragmentRef;

        CompleteHandler(MusicDownloadCompleteFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicDownloadCompleteFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            switch (msg.what) {
                case 0:
                    Bundle dataBundle = msg.getData();
                    // A message without the list key is dropped and the view is left as it was.
                    if (dataBundle == null || !dataBundle.containsKey("CompleteDownloadList"))
                        return;
                    ArrayList<MusicPlaybackTrack> musicPlaybackTracks =
                            dataBundle.<MusicPlaybackTrack>getParcelableArrayList("CompleteDownloadList");

                    fragment.recyclerView.setLayoutManager(new LinearLayoutManager(fragment.context,
                            RecyclerView.VERTICAL,
                            false)
                    );
                    // Every message 0 replaces the layout manager and the adapter, so rows
                    // appended earlier through addTrack give way to the freshly loaded list.
                    fragment.adapter = new CompleteAdapter(fragment.context, musicPlaybackTracks);
                    fragment.recyclerView.setAdapter(fragment.adapter);
                    break;
            }
        }
    }


}
