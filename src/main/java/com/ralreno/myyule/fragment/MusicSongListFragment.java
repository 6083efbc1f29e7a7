package com.ralreno.myyule.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.myyule.android.R;
import com.ralreno.myyule.base.BaseMusicFragment;
import com.ralreno.myyule.bean.SongListBean;
import com.ralreno.myyule.dialog.PlayListCreateDialogFragment;
import com.ralreno.oncon.data.AccountData;

import java.lang.ref.WeakReference;

import unnamed.PlayListRepository;
import unnamed.PlayerHelper;
import unnamed.PlaylistCreateListener;
import unnamed.PushHelper;
import unnamed.SongListAdapter;
import unnamed.SongListDetailTask;
import unnamed.SongListItemHandler;

/**
 * My song sheets as stored on this device (synced from the server by CloudSyncManager). A row
 * opens the sheet, its delete mark deletes it, "new" makes one (myyule_put_songSheet).
 */
public class MusicSongListFragment extends BaseMusicFragment {

    public RecyclerView recyclerView;
    public View loadingView;
    public View createView;
    public SongListAdapter adapter;
    public PlayerHelper helper;
    public SongListHandler handler = new SongListHandler(this);

    @Override
    public int getLayoutResId() {
        return R.layout.m_fragment_music_song_list;
    }

    @Override
    public void initViews() {
        helper = new PlayerHelper(context);
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.mus_SongList_RecyclerView);
        loadingView = view.findViewById(R.id.mus_SongList_ProgressBar);
        createView = view.findViewById(R.id.mus_SongList_Create_TextView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new SongListAdapter(PlayListRepository.getInstance(context).getSongLists(AccountData.getInstance().getBindphonenumber()));
        adapter.listener = new SongListItemHandler(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void bindEvents() {
        createView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayListCreateDialogFragment dialog = new PlayListCreateDialogFragment();
                dialog.show(getChildFragmentManager(), "PlayListCreateDialogFragment");
                dialog.setListener(new PlaylistCreateListener() {
                    @Override
                    public void onCreate(String name) {
                        loadingView.setVisibility(View.VISIBLE);
                        new Thread(new SongListDetailTask(MusicSongListFragment.this, name)).start();
                    }
                });
            }
        });
    }

    /** 1: a sheet was made (obj), 2: making it failed, 3: a sheet was deleted (obj), 4: deleting failed. */
    public static final class SongListHandler extends Handler {

        public final WeakReference<MusicSongListFragment> fragmentRef;

        SongListHandler(MusicSongListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicSongListFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.adapter == null) return;
            fragment.loadingView.setVisibility(View.GONE);
            switch (msg.what) {
                case 1:
                    fragment.adapter.songs.add(0, (SongListBean) msg.obj);
                    fragment.adapter.notifyDataSetChanged();
                    break;
                case 3:
                    fragment.adapter.songs.remove(msg.obj);
                    fragment.adapter.notifyDataSetChanged();
                    break;
                case 2:
                case 4:
                    PushHelper.showToast(fragment.getString(R.string.failed));
                    break;
            }
        }
    }
}
