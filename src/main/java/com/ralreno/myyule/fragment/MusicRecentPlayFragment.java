/*
 * Shows the current account's recently played tracks and can play them all. onViewReady starts a
 * worker thread that asks RecentHistoryStore for the bound phone number's history, passing "50" as
 * the second argument. It posts the list as message 0 under RecentPlayList. RecentPlayHandler
 * installs a RecentPlayAdapter on the main thread. The play-all listener set in loadData plays the
 * adapter's tracks from the first one and closes the activity, or shows a toast when the list is
 * empty.
 */
package com.ralreno.myyule.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

import unnamed.PushHelper;
import unnamed.MusicUtils;
import unnamed.RecentHistoryStore;
import unnamed.RecentPlayAdapter;

public class MusicRecentPlayFragment extends BaseMusicFragment {

    public TextView playAllView;
    public RecyclerView recyclerView;
    public RecentPlayAdapter adapter;
    /**
     * Created in the field initializer and bound to the constructing thread's looper; it holds the
     * fragment weakly.
     */
    public RecentPlayHandler handler = new RecentPlayHandler(this);

    public static Context getFragmentContext(MusicRecentPlayFragment fragment) {
        return fragment.context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_music_user_recent_play;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {

    }

    @Override
    public void onViewReady(View rootView, Bundle savedInstanceState) {
        playAllView = rootView.findViewById(R.id.muc_Recent_PlayAll_TextView);
        recyclerView = rootView.findViewById(R.id.muc_Recent_RecyclerView);

        //初始化最近播放源数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The bound phone number keys the history, so the list belongs to the current
                // account.
                String number = AccountData.getInstance().getBindphonenumber();
                RecentHistoryStore recentStore = RecentHistoryStore.getInstance(context);
                // The cast requires getHistory to return an ArrayList, which
                // putParcelableArrayList needs; any other List type throws ClassCastException on
                // this thread.
                ArrayList<MusicPlaybackTrack> playbackTracks =
                        (ArrayList<MusicPlaybackTrack>) recentStore.getHistory(number, "50");

                for (int i = 0; i < playbackTracks.size(); i++) {
                    // 仅拼接日志文本，不输出
                    new StringBuilder().append("最近播放歌曲：").append(i).append("==")
                            .append(playbackTracks.get(i).getSongName()).toString();
                }
                // The message is bound to the fragment's handler, so the list is delivered on that
                // handler's thread.
                Message message = handler.obtainMessage(0);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("RecentPlayList", playbackTracks);
                message.setData(bundle);
                message.sendToTarget();
            }
        }).start();
    }

    @Override
    public void loadData() {
        /*
         * 播放全部按钮点击事件处理
         */
        playAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter stays null until message 0 has been handled, so an early click is
                // ignored without a toast.
                if (adapter != null) {
                    List<MusicPlaybackTrack> tracks = adapter.tracks;
                    if (tracks != null && tracks.size() > 0) {
                        // Replaces the play queue with the whole history starting at index 0, then
                        // closes the hosting activity.
                        MusicUtils.playQueue(tracks, 0);
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    } else {
                        PushHelper.showToast("最近播放列表为空");
                    }

                }
            }
        });

    }

    /**
     * Handler 静态内部类
     */
    public static class RecentPlayHandler extends Handler {

        /**
         * Weak, so a pending message does not keep the fragment alive.
         */
        public final WeakReference<MusicRecentPlayFragment> fragmentRef;

        RecentPlayHandler(MusicRecentPlayFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicRecentPlayFragment fragment = fragmentRef.get();

            // Once the fragment has been collected, the message is dropped.
            if (fragment == null) return;

            switch (msg.what) {
                case 0:
                    Bundle dataBundle = msg.getData();

                    if (dataBundle == null) return;

                    // Without the key, no adapter is built and the play-all click keeps being
                    // ignored.
                    if (dataBundle.containsKey("RecentPlayList")) {
                        ArrayList<MusicPlaybackTrack> playList =
                                dataBundle.<MusicPlaybackTrack>getParcelableArrayList("RecentPlayList");

                        fragment.recyclerView.setLayoutManager(
                                new LinearLayoutManager(fragment.context, RecyclerView.VERTICAL, false)
                        );
                        // The adapter receives the fragment itself; every message 0 replaces the
                        // layout manager and the adapter.
                        fragment.adapter = new RecentPlayAdapter(fragment, playList);
                        fragment.recyclerView.setAdapter(fragment.adapter);



                    }
                    break;
            }
        }
    }
}
