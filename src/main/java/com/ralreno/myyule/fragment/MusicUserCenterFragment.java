package com.ralreno.myyule.fragment;

import android.os.Bundle;
import android.view.View;

import com.myyule.android.R;
import com.ralreno.myyule.activity.MusicUserCenterActivity;
import com.ralreno.myyule.base.BaseMusicFragment;

/**
 * The music user center's menu: recent plays, favourites, song sheets and downloads, each shown by
 * the activity in place of this page.
 */
public class MusicUserCenterFragment extends BaseMusicFragment implements View.OnClickListener {

    @Override
    public int getLayoutResId() {
        return R.layout.m_fragment_music_user_center;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.muc_Recent_TextView).setOnClickListener(this);
        view.findViewById(R.id.muc_Collect_TextView).setOnClickListener(this);
        view.findViewById(R.id.muc_SongList_TextView).setOnClickListener(this);
        view.findViewById(R.id.muc_Download_TextView).setOnClickListener(this);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void bindEvents() {
    }

    @Override
    public void onClick(View v) {
        MusicUserCenterActivity host = (MusicUserCenterActivity) activity;
        switch (v.getId()) {
            case R.id.muc_Recent_TextView:
                host.showRecentPlayFragment();
                break;
            case R.id.muc_Collect_TextView:
                host.showCollectFragment();
                break;
            case R.id.muc_SongList_TextView:
                host.showSongListFragment();
                break;
            case R.id.muc_Download_TextView:
                host.showDownloadFragment();
                break;
        }
    }
}
