/*
 * Hosts two tabs, downloads in progress and finished downloads, and routes download-service
 * broadcasts to them. initViews registers DownloadReceiver on the activity for the progress, end,
 * cancel and error actions and creates both child fragments. onViewReady then builds the tabs and
 * binds the pager. The receiver turns each action into a type: progress updates a bar in the
 * online tab, end moves the track from the online tab to the complete tab, and cancel or error
 * only drop it from the online tab. onDestroy unregisters the receiver.
 */
package com.ralreno.myyule.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.myyule.android.R;
import com.ralreno.myyule.base.BaseMusicFragment;
import com.ralreno.myyule.base.BaseViewPagerFragment;
import com.ralreno.myyule.service.MusicPlaybackTrack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.MusicDownloadManager;
import unnamed.DownloadPagerAdapter;

public class MusicDownloadFragment extends BaseMusicFragment {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public DownloadPagerAdapter pagerAdapter;
    /**
     * Filled in initViews with the online fragment first and the complete fragment second; this is
     * the list the pager adapter receives.
     */
    public List<BaseViewPagerFragment> fragments = new ArrayList<>();

    public MusicDownloadOnlineFragment onlineFragment;//正在下载音乐列表页面
    public MusicDownloadCompleteFragment completeFragment;//下载音乐列表页面
    public DownloadReceiver receiver;

    public static Context getFragmentContext(MusicDownloadFragment fragment) {
        return fragment.context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_music_user_download;
    }

    @Override
    public void initViews() {
        receiver = new DownloadReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.music.service.file.task.on_progress");
        filter.addAction("com.android.music.service.file.task.end");
        filter.addAction("com.android.music.service.file.task.cancel");
        filter.addAction("com.android.music.service.file.task.error");
        // Registered on the activity, so onDestroy must unregister it from that same activity.
        activity.registerReceiver(receiver, filter);


        // Both children must exist before onViewReady hands the list to the pager and before any
        // broadcast arrives, because the receiver calls into them directly.
        onlineFragment = new MusicDownloadOnlineFragment();
        fragments.add(onlineFragment);
        completeFragment = new MusicDownloadCompleteFragment();
        fragments.add(completeFragment);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void bindEvents() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws IllegalArgumentException; the
        // catch keeps onDestroy from failing in that case.
        try {
            if (receiver != null) {
                activity.unregisterReceiver(receiver);
            }
        } catch (Throwable e) {
            // 仅拼接日志文本，不输出
            new StringBuilder("Throwable:").append(e.toString()).toString();
        }
    }

    /**
     * Holds the fragment weakly so that a registered receiver does not keep a destroyed fragment
     * alive.
     */
    public static final class DownloadReceiver extends BroadcastReceiver {

        public final WeakReference<MusicDownloadFragment> fragmentRef;

        DownloadReceiver(MusicDownloadFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MusicDownloadFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            // Every action needs an id extra; a missing one gives the default -1, and the
            // broadcast is ignored.
            long aid = intent.getLongExtra("id", -1);

            if (aid == -1) return;

            // For an unknown action, type stays -1, which matches no case below.
            int type = -1;
            switch (action) {
                case "com.android.music.service.file.task.on_progress":
                    type = 0;
                    break;
                case "com.android.music.service.file.task.end":
                    type = 1;
                    break;
                case "com.android.music.service.file.task.cancel":
                    type = 2;
                    break;
                case "com.android.music.service.file.task.error":
                    type = 3;
                    break;
            }
            switch (type) {
                case 0:
                    // The long extra is narrowed to int for the bar; when the extra is missing,
                    // the value is -1.
                    long progress = intent.getLongExtra("progress", -1);
                    fragment.onlineFragment.updateProgress(aid, (int) progress);
                    break;
                case 1:
                    MusicDownloadManager manager2 = MusicDownloadManager.getInstance(getFragmentContext(fragment));
                    // The track is read from the manager before its row leaves the online list; if
                    // it is null, addTrack skips it.
                    MusicPlaybackTrack track = manager2.getTrack(aid);
                    fragment.onlineFragment.removeTrack(aid);
                    fragment.completeFragment.addTrack(track);
                    break;
                case 2:
                    fragment.onlineFragment.removeTrack(aid);
                    break;
                case 3:
                    fragment.onlineFragment.removeTrack(aid);
                    break;
            }

        }
    }

    @Override
    public void onViewReady(View rootView, Bundle savedInstanceState) {
        tabLayout = rootView.findViewById(R.id.download_TabLayout);
        viewPager = rootView.findViewById(R.id.download_ViewPager);

        String[] mTitles = getResources().getStringArray(R.array.MusicDownLoadTitleArray);
        for (String title : mTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // The limit equals the number of titles, so every page stays created while it is
        // offscreen.
        viewPager.setOffscreenPageLimit(mTitles.length);
        pagerAdapter = new DownloadPagerAdapter(getChildFragmentManager(), mTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from the pager adapter's page titles, which
        // replaces the tabs added in the loop above.
        tabLayout.setupWithViewPager(viewPager);
    }

}
