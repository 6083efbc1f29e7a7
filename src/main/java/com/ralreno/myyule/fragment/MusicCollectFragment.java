/*
 * Shows the current account's favourite tracks in a vertical list and can play them all.
 * onViewReady starts a worker thread that reads the tracks for the bound phone number from
 * FavorMusicDao and posts them to CollectHandler as message 0. The handler then builds a
 * CollectListAdapter on the main thread and attaches a MusicCollectCallback. Messages 1 and 2
 * finish a removal: 1 drops the matching row and 2 shows a failure toast, and both hide the
 * progress bar. The play-all listener set in loadData reads the adapter's tracks, so it does
 * nothing until message 0 has been handled.
 */
package com.ralreno.myyule.fragment;

import android.app.Activity;
import android.content.Context;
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

import unnamed.CollectListAdapter;
import unnamed.FavorMusicDao;
import unnamed.MusicCollectCallback;
import unnamed.MusicUtils;
import unnamed.PlayerHelper;
import unnamed.PushHelper;

public class MusicCollectFragment extends BaseMusicFragment {


    public TextView playAllView;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public PlayerHelper service;
    public CollectListAdapter adapter;//适配器
    /**
     * Built in the field initializer, so the no-argument Handler binds to the looper of the thread
     * that constructs the fragment, and worker threads reach the views through it.
     */
    public CollectHandler collectHandler = new CollectHandler(this);

    /**
     * Exposes the inherited context field to code outside this class.
     */
    public static Context getFragmentContext(MusicCollectFragment fragment) {
        return fragment.context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_music_user_collect_list;
    }

    @Override
    public void initViews() {
        // The field is null until the base class calls initViews.
        service = new PlayerHelper(context);
    }

    @Override
    public void bindEvents() {

    }

    @Override
    public void onViewReady(View rootView, Bundle savedInstanceState) {
        playAllView = rootView.findViewById(R.id.muc_Collect_PlayAll_TextView);
        recyclerView = rootView.findViewById(R.id.muc_Collect_RecyclerView);
        progressBar = rootView.findViewById(R.id.muc_Collect_ProgressBar);

        // The favourites query runs off the main thread; its result reaches the UI only as message
        // 0, with the list under the key CollectList.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The bound phone number keys the lookup, so the list belongs to the current
                // account.
                String number = AccountData.getInstance().getBindphonenumber();
                FavorMusicDao favorMusicDao = FavorMusicDao.getInstance(context);
                // The cast requires getTracks to return an ArrayList, which putParcelableArrayList
                // needs; any other List type throws ClassCastException on this worker thread.
                ArrayList<MusicPlaybackTrack> playbackTracks =
                        (ArrayList<MusicPlaybackTrack>) favorMusicDao.getTracks(number);

                // obtainMessage ties the message to collectHandler, so sendToTarget delivers it on
                // that handler's thread.
                Message message = collectHandler.obtainMessage(0);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("CollectList", playbackTracks);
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
                        // Replaces the play queue with the whole list starting at index 0, then
                        // closes the hosting activity.
                        MusicUtils.playQueue(tracks, 0);
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    } else {
                        PushHelper.showToast("我喜欢的列表为空");
                    }
                }
            }
        });
    }

    /**
     * Static and holding the fragment weakly, so a queued message cannot keep a destroyed fragment
     * alive.
     */
    public static class CollectHandler extends Handler {
        public final WeakReference<MusicCollectFragment> fragmentRef;

        CollectHandler(MusicCollectFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicCollectFragment fragment = fragmentRef.get();
            // Once the fragment has been collected, the message is dropped.
            if (fragment == null) return;

            switch (msg.what) {
                case 0:
                    //源数据列表
                    Bundle dataBundle = msg.getData();
                    List<MusicPlaybackTrack> collectList =
                            dataBundle.<MusicPlaybackTrack>getParcelableArrayList("CollectList");

                    //把源数据列表传递给adapter
                    fragment.recyclerView.setLayoutManager(
                            new LinearLayoutManager(fragment.context,
                                    RecyclerView.VERTICAL, false)
                    );
                    // The adapter receives the fragment itself; every message 0 replaces both the
                    // layout manager and the adapter.
                    fragment.adapter = new CollectListAdapter(fragment, collectList);
                    fragment.recyclerView.setAdapter(fragment.adapter);
                    fragment.adapter.actionListener = new MusicCollectCallback(fragment);
                    break;
                case 1:
                    fragment.progressBar.setVisibility(View.GONE);
                    int position = msg.arg1;
                    // msg.obj must hold a Long for this unboxing cast; arg1 is the row the sender
                    // expects the track to be in.
                    long trackId = (long) msg.obj;
                    if (fragment.adapter != null) {
                        List<MusicPlaybackTrack> data = fragment.adapter.tracks;
                        if (data != null && data.size() != 0) {
                            // position is used directly as an index, so it must lie within the
                            // current list. Example: arg1 = 2 and obj = 57 remove row 2 only if
                            // that row's id is 57; if the rows have shifted, nothing is removed.
                            MusicPlaybackTrack removeTrack = data.get(position);
                            long aid = removeTrack.getId();
                            if (aid == trackId) {//消息中的歌曲id与position位置的歌曲id一致时才删除
                                data.remove(position);
                                // Resets the selection to none after the row is gone.
                                fragment.adapter.selectedPosition = -1;
                                fragment.adapter.notifyItemRemoved(position);
                            }
                        }

                    }
                    break;
                case 2:
                    fragment.progressBar.setVisibility(View.GONE);
                    PushHelper.showToast("歌曲取消收藏失败");
                    break;
            }
        }
    }

    /**
     * 添加到播放队列
     */
    public final void playTrack(long trackId, String title) {
        // Builds a track holding only the id and title and hands it to MusicUtils.enqueue as a
        // one-item list.
        MusicPlaybackTrack musicPlaybackTrack = new MusicPlaybackTrack();
        musicPlaybackTrack.setId(trackId);
        musicPlaybackTrack.setTitle(title);
        List<MusicPlaybackTrack> list = new ArrayList<>();
        list.add(musicPlaybackTrack);
        MusicUtils.enqueue(list);
    }
}
