/*
 * Hosts a music user center in which one container switches between a main menu fragment and its
 * sub-pages: recent plays, likes, song lists, song list detail and downloads. Each show method
 * creates its fragment on first use, adds it under a fixed tag, records it in fragments, hides
 * every recorded fragment and shows its own, then sets the title. Only the song list detail page
 * goes on the back stack. navigateBack unwinds detail to song lists, any other sub-page to the
 * main menu, and the main menu by finishing. A disc icon spins when music is playing at creation.
 */
package com.ralreno.myyule.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.myyule.android.R;
import com.ralreno.myyule.base.BaseMusicFragment;
import com.ralreno.myyule.fragment.MusicCollectFragment;
import com.ralreno.myyule.fragment.MusicDownloadFragment;
import com.ralreno.myyule.fragment.MusicRecentPlayFragment;
import com.ralreno.myyule.fragment.MusicSongListContentFragment;
import com.ralreno.myyule.fragment.MusicSongListFragment;
import com.ralreno.myyule.fragment.MusicUserCenterFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.MusicImageClickListener;
import unnamed.MusicUtils;
import unnamed.UserCenterClickListener;

public class MusicUserCenterActivity extends AppCompatActivity {

    public ImageView backImageView, musicImageView;
    public TextView titleView;

    /**
     * Every fragment added to the container so far; each switch hides all of them, so a fragment
     * missing from this list would stay visible under the new page.
     */
    public List<BaseMusicFragment> fragments = new ArrayList<>();
    public MusicUserCenterFragment userCenterFragment;
    public MusicRecentPlayFragment recentPlayFragment;
    public MusicCollectFragment collectFragment;
    public MusicSongListFragment songListFragment;
    public MusicDownloadFragment downloadFragment;

    /**
     * Non-null only while the detail page exists; navigateBack nulls it, so the next
     * showSongListContent creates a fresh one.
     */
    public MusicSongListContentFragment songListContentFragment;

    public ObjectAnimator rotateAnimator;

    public static void handleBack(MusicUserCenterActivity activity) {
        activity.navigateBack();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_music_user_center);
        backImageView = (ImageView) findViewById(R.id.muc_Back_ImageView);
        titleView = (TextView) findViewById(R.id.muc_Title_TextView);
        musicImageView = (ImageView) findViewById(R.id.muc_GoToMusic_ImageView);
        FrameLayout containsLayout = (FrameLayout) findViewById(R.id.muc_Contains_Layout);

        // After recreation the fragment manager has already restored the fragments. They are
        // collected back into the list and fields so that the show methods find them instead of
        // adding duplicates.
        if (savedInstanceState != null) {
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored instanceof BaseMusicFragment) {
                    fragments.add((BaseMusicFragment) restored);
                }
                if (restored instanceof MusicUserCenterFragment) {
                    userCenterFragment = (MusicUserCenterFragment) restored;
                } else if (restored instanceof MusicRecentPlayFragment) {
                    recentPlayFragment = (MusicRecentPlayFragment) restored;
                } else if (restored instanceof MusicCollectFragment) {
                    collectFragment = (MusicCollectFragment) restored;
                } else if (restored instanceof MusicSongListContentFragment) {
                    songListContentFragment = (MusicSongListContentFragment) restored;
                } else if (restored instanceof MusicSongListFragment) {
                    songListFragment = (MusicSongListFragment) restored;
                } else if (restored instanceof MusicDownloadFragment) {
                    downloadFragment = (MusicDownloadFragment) restored;
                }
            }
        }

        // A restored userCenterFragment is reused rather than added again; either way, the main
        // menu is the page shown after onCreate.
        showUserCenterFragment();

        // Keyframes from 0 to 360 degrees over 5000 ms at a constant rate, restarting forever: one
        // full turn every 5 seconds.
        rotateAnimator = ObjectAnimator.ofFloat(musicImageView, "rotation", 0F, 90F, 180F, 270F, 360F);
        rotateAnimator.setDuration(5000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // Play state is read only once here, at creation.
        if (MusicUtils.isPlaying()) {
            rotateAnimator.start();
        } else {
            if (rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }
        }

        backImageView.setOnClickListener(new UserCenterClickListener(this));
        musicImageView.setOnClickListener(new MusicImageClickListener(this));
    }

    public final void navigateBack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Cases are checked in order: detail page visible, then main menu hidden, otherwise
        // finish.
        if (songListContentFragment != null && songListContentFragment.isVisible()) {
            // Pops the detail transaction added by showSongListContent and drops the fragment from
            // the list and field. The separate transaction then hides the rest and shows song
            // lists.
            fragmentManager.popBackStack();
            fragments.remove(songListContentFragment);
            songListContentFragment = null;
            for (BaseMusicFragment fragment2 : fragments) {
                fragmentTransaction.hide(fragment2);
            }
            fragmentTransaction.show(songListFragment);
            setTitleText("我的歌单");
            fragmentTransaction.commit();
        } else if (userCenterFragment != null && userCenterFragment.isHidden()) {
            for (BaseMusicFragment fragment4 : fragments) {
                fragmentTransaction.hide(fragment4);
            }
            fragmentTransaction.show(userCenterFragment);
            setTitleText("我的音乐");
            fragmentTransaction.commit();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    public void showUserCenterFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A fragment created here is hidden by the loop and shown again in the same transaction,
        // which leaves it visible; the other show methods follow the same pattern.
        if (userCenterFragment == null) {
            userCenterFragment = new MusicUserCenterFragment();
            fragmentTransaction.add(R.id.muc_Contains_Layout, userCenterFragment, "MusicUserCenterFragment");
            fragments.add(userCenterFragment);
        }
        for (BaseMusicFragment fragment : fragments) {
            fragmentTransaction.hide(fragment);
        }
        fragmentTransaction.show(userCenterFragment);
        fragmentTransaction.commit();
        titleView.setText("我的音乐");
    }

    public void showRecentPlayFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (recentPlayFragment == null) {
            recentPlayFragment = new MusicRecentPlayFragment();
            fragmentTransaction.add(R.id.muc_Contains_Layout, recentPlayFragment, "MusicRecentPlayFragment");
            fragments.add(recentPlayFragment);
        }
        for (BaseMusicFragment fragment : fragments) {
            fragmentTransaction.hide(fragment);
        }
        fragmentTransaction.show(recentPlayFragment);
        fragmentTransaction.commit();
        titleView.setText("最近播放");
    }

    public void showCollectFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (collectFragment == null) {
            collectFragment = new MusicCollectFragment();
            fragmentTransaction.add(R.id.muc_Contains_Layout, collectFragment, "MusicCollectFragment");
            fragments.add(collectFragment);
        }
        for (BaseMusicFragment fragment : fragments) {
            fragmentTransaction.hide(fragment);
        }
        fragmentTransaction.show(collectFragment);
        fragmentTransaction.commit();
        titleView.setText("我的喜欢");
    }

    public void showSongListFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (songListFragment == null) {
            songListFragment = new MusicSongListFragment();
            fragmentTransaction.add(R.id.muc_Contains_Layout, songListFragment, "MusicSongListFragment");
            fragments.add(songListFragment);
        }
        for (BaseMusicFragment fragment : fragments) {
            fragmentTransaction.hide(fragment);
        }
        fragmentTransaction.show(songListFragment);
        fragmentTransaction.commit();
        titleView.setText("我的歌单");
    }

    public void showDownloadFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (downloadFragment == null) {
            downloadFragment = new MusicDownloadFragment();
            fragmentTransaction.add(R.id.muc_Contains_Layout, downloadFragment, "MusicDownloadFragment");
            fragments.add(downloadFragment);
        }
        for (BaseMusicFragment fragment : fragments) {
            fragmentTransaction.hide(fragment);
        }
        fragmentTransaction.show(downloadFragment);
        fragmentTransaction.commit();
        titleView.setText("我的下载");
    }

    public void showSongListContent(String sheetId) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (songListContentFragment == null) {
            songListContentFragment = new MusicSongListContentFragment();
            fragmentTransaction.add(R.id.muc_Contains_Layout, songListContentFragment, "MusicSongListContentFragment");
            fragments.add(songListContentFragment);
        }
        for (BaseMusicFragment fragment : fragments) {
            fragmentTransaction.hide(fragment);
        }
        fragmentTransaction.show(songListContentFragment);
        // Arguments are set only when sheetId is non-empty; otherwise a reused detail fragment
        // keeps its earlier arguments.
        if (sheetId != null && sheetId.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("sheetId", sheetId);
            songListContentFragment.setArguments(bundle);
        }
        // Only this page joins the back stack, and that entry is what navigateBack pops.
        fragmentTransaction.addToBackStack("MusicSongListContentFragment");
        fragmentTransaction.commit();
        titleView.setText("歌单详情");
    }

    /**
     * Lets navigateBack match the title to the page it returns to.
     */
    public void setTitleText(String title) {
        titleView.setText(title);
    }

}
