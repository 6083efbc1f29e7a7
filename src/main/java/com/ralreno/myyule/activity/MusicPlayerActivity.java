/*
 * Drives a music player screen. It binds to a playback service through MusicUtils and shows the
 * current track, play state, elapsed and total time and buffer level, with three pager fragments
 * and a dot indicator. On connect, onServiceConnected either plays the track list from the intent
 * or reloads the service's queue. MusicPlayerReceiver then turns service broadcasts into calls to
 * showTrack, refreshPlayerState, notifyQueueChanged or setBufferProgress, which also forward queue
 * and position to registered PlaylistListeners. A self-reposting Runnable keeps the seek bar
 * current. The receiver is registered in onStart and the rest is released in onDestroy.
 */
package com.ralreno.myyule.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ralreno.myyule.base.BaseMusicFragment;
import com.ralreno.myyule.service.MusicPlayDetailsFragment;
import com.ralreno.myyule.service.MusicPlayListFragment;
import com.ralreno.myyule.service.MusicPlayMainFragment;
import com.ralreno.myyule.service.MusicPlaybackTrack;
import com.ralreno.oncon.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.IMusicService;
import unnamed.MusicPagerAdapter;
import unnamed.MusicServiceConnector;
import unnamed.MusicUtils;
import unnamed.IndicatorPageChangeListener;
import unnamed.PlaylistListener;
import unnamed.PushHelper;
import unnamed.SeekBarChangeListener;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

public class MusicPlayerActivity extends AppCompatActivity implements ServiceConnection, View.OnClickListener {

    /**
     * Obtained as a singleton and started in onCreate; stopped in onDestroy.
     */
    public MusicServiceConnector controller;
    public Context context = this;

    /**
     * Filled through addListener; every playlist change is passed to these in registration order,
     * and the list is cleared in onDestroy.
     */
    public final List<PlaylistListener> listeners = new ArrayList<>();
    public List<BaseMusicFragment> fragments = new ArrayList<>(3);
    /**
     * One dot per fragment, in pager order, so a page index is also the index of its dot.
     */
    public List<View> indicatorViews = new ArrayList<>(3);

    public ImageView startImageView, endImageView, preImageView, playPauseImageView, nextImageView;
    public TextView titleView, startTimeView, endTimeView;
    public LinearLayout indicatorLayout;
    public SeekBar seekBar;
    public ViewPager viewPager;

    public MusicPlayDetailsFragment detailsFragment;
    public MusicPlayMainFragment mainFragment;
    public MusicPlayListFragment listFragment;

    public MusicPlayerReceiver receiver;
    /**
     * Handle returned by MusicUtils.bind; null means this activity holds no binding, which
     * onResume checks before binding and onDestroy restores after unbinding.
     */
    public MusicUtils.BoundService connection;

    /**
     * Tracks handed over in the intent; when non-empty they are queued from index 0 once the
     * service connects.
     */
    public List<MusicPlaybackTrack> tracks;
    /**
     * Picks the opening page: 0 opens the middle page and any other value the last. It stays 0
     * when the intent has no such extra.
     */
    public int  openType;

    /**
     * Created on the thread that builds the activity, so posted Runnables run on that thread's
     * looper after the current callback returns.
     */
    public MusicPlayerHandler handler = new MusicPlayerHandler(this);

    public static final class MusicPlayerHandler extends Handler {

        /**
         * Weak, so a pending message does not keep a finished activity alive; message code 0 shows
         * the URL error toast and other codes are ignored.
         */
        public WeakReference<MusicPlayerActivity> activityRef;

        public MusicPlayerHandler(MusicPlayerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicPlayerActivity activity = activityRef.get();
            if (activity != null && msg.what == 0) {
                PushHelper.showToast(activity.getString(com.myyule.android.R.string.get_music_url_error));
            }
        }

    }

    /**
     * Reads the service position every 200 ms and mirrors it into the seek bar and elapsed-time
     * label. It reposts itself through the seek bar, so it keeps running until removeCallbacks in
     * refreshPlayerState or onDestroy.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            long position = MusicUtils.getPosition();
            if (seekBar != null) {
                // Cast to int in the same units as setMax, which refreshPlayerState sets from
                // getDuration.
                seekBar.setProgress((int) position);
                if (startTimeView != null) {
                    startTimeView.setText(PushHelper.formatDuration(position));
                }
                seekBar.postDelayed(progressUpdater, 200);
            }
        }
    };

    /**
     * Runs on play-state broadcasts and on reconnect. It swaps the play/pause image, refreshes
     * both time labels, resets the seek bar range to the track duration and restarts the updater,
     * then reports onTracksAdded to listeners.
     */
    public void refreshPlayerState(List<MusicPlaybackTrack> infos, int position) {

        if (playPauseImageView != null) {
            if (MusicUtils.isPlaying()) {
                // While playing, the button shows the pause image; otherwise it shows the play
                // image.
                playPauseImageView.setImageResource(R.drawable.m_play_pause_normal);
            } else {
                playPauseImageView.setImageResource(R.drawable.m_play_play_normal);
            }
        }

        if (startTimeView != null) {
            long currentPosition = MusicUtils.getPosition();
            startTimeView.setText(PushHelper.formatDuration(currentPosition));
        }

        if (endTimeView != null) {
            long duration = MusicUtils.getDuration();
            endTimeView.setText(PushHelper.formatDuration(duration));
        }

        if (seekBar != null) {
            seekBar.setMax((int) MusicUtils.getDuration());
            if (progressUpdater != null) {
                // Removing first keeps a single updater chain; without it each refresh would start
                // another 200 ms loop.
                seekBar.removeCallbacks(progressUpdater);
                seekBar.postDelayed(progressUpdater, 10);
            }
        }

        for (PlaylistListener listener : listeners) {
            if (listener != null) {
                listener.onTracksAdded(infos, position);
            }
        }
    }

    /**
     * Sets the title from the track at position and reports onTracksReplaced. Position must index
     * into infos; each caller either checks the bounds or passes 0 for a non-empty list.
     */
    public void showTrack(List<MusicPlaybackTrack> infos, int position) {
        String trackName = infos.get(position).getName();
        if (titleView != null) {
            titleView.setText(trackName);
        }

        for (PlaylistListener listener : listeners) {
            if (listener != null) {
                listener.onTracksReplaced(infos, position);
            }
        }
    }

    /**
     * Converts a buffer percentage into seek bar units. For example, 50 percent of a 240000
     * duration gives a secondary progress of 120000. A value of 0 clears the bar without querying
     * the duration.
     */
    public final void setBufferProgress(int percent) {
        if (seekBar != null) {
            if (percent == 0) {
                seekBar.setSecondaryProgress(0);
            } else {
                long duration = MusicUtils.getDuration();
                // The int percent is promoted to long before dividing, so 50 * 240000 / 100 keeps
                // full precision instead of truncating 50 / 100 to 0.
                seekBar.setSecondaryProgress((int) (percent * duration / 100));
            }
        }
    }

    /**
     * Both playlist-changed and queue-changed broadcasts end here, and listeners receive them as
     * onTracksRemoved.
     */
    public void notifyQueueChanged(List<MusicPlaybackTrack> infos, int position) {
        for (PlaylistListener listener : listeners) {
            if (listener != null) {
                listener.onTracksRemoved(infos, position);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.myyule.android.R.layout.activity_music_player);
        // The connector starts before anything else and is stopped in onDestroy.
        controller = MusicServiceConnector.getInstance(this);
        controller.start();
        Intent intent = getIntent();
        // A present but null or empty list shows an empty-playlist toast and finishes the screen.
        // Without the extra, the screen falls back to the service's existing queue on connect.
        if (intent.hasExtra("MusicPlaybackTrack")) {
            tracks = intent.getParcelableArrayListExtra("MusicPlaybackTrack");
            if (tracks == null || tracks.size() <= 0) {
                Toast.makeText(context, "播放列表为空，请重试", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        if(intent.hasExtra("openType")){
            openType = intent.getIntExtra("openType",1);
        }

        startImageView = (ImageView) findViewById(com.myyule.android.R.id.navigation_Start_ImageView);
        titleView = (TextView) findViewById(com.myyule.android.R.id.navigation_Title_TextView);
        endImageView = (ImageView) findViewById(com.myyule.android.R.id.navigation_End_ImageView);
        viewPager = (ViewPager) findViewById(com.myyule.android.R.id.music_Player_ViewPager);
        indicatorLayout = (LinearLayout) findViewById(com.myyule.android.R.id.music_Player_ViewPager_Indicator);
        preImageView = (ImageView) findViewById(com.myyule.android.R.id.music_Player_Pre_ImageView);
        playPauseImageView = (ImageView) findViewById(com.myyule.android.R.id.music_Player_PlayPause_ImageView);
        nextImageView = (ImageView) findViewById(com.myyule.android.R.id.music_Player_Next_ImageView);
        seekBar = (SeekBar) findViewById(com.myyule.android.R.id.music_Player_SeekBar);
        startTimeView = (TextView) findViewById(com.myyule.android.R.id.music_Player_StartTime_TextView);
        endTimeView = (TextView) findViewById(com.myyule.android.R.id.music_Player_EndTime_TextView);

        // The start icon acts as back and the end icon opens the user center or login (see
        // onClick).
        startImageView.setVisibility(View.VISIBLE);
        startImageView.setImageResource(com.myyule.android.R.drawable.icon_player_back);

        endImageView.setVisibility(View.VISIBLE);
        endImageView.setImageResource(com.myyule.android.R.drawable.icon_player_forward);

        titleView.setTextColor(Color.WHITE);
        titleView.setText(com.myyule.android.R.string.music_player_name);

        startImageView.setOnClickListener(this);
        endImageView.setOnClickListener(this);
        preImageView.setOnClickListener(this);
        playPauseImageView.setOnClickListener(this);
        nextImageView.setOnClickListener(this);

        titleView.requestFocus();

        // Page order is details, main, list; openType and the indicator dots both depend on these
        // indexes.
        detailsFragment = new MusicPlayDetailsFragment();
        fragments.add(detailsFragment);
        mainFragment = new MusicPlayMainFragment();
        fragments.add(mainFragment);
        listFragment = new MusicPlayListFragment();
        fragments.add(listFragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        MusicPagerAdapter mAdapter = new MusicPagerAdapter(fragmentManager, fragments);
        viewPager.setAdapter(mAdapter);
        // A limit of 3 keeps all three pages' fragments alive while the user swipes.
        viewPager.setOffscreenPageLimit(3);

        // For example, openType 0 shows index 1 (main); any other value, including 1, shows index
        // 2 (list).
        if(openType == 0){
            viewPager.setCurrentItem(1);
        }else{
            viewPager.setCurrentItem(2);
        }



        // 初始化播放器界面指示器
        LinearLayout.LayoutParams fParams = new LinearLayout.LayoutParams(BaseStringUtils.dpToPx(this, 7.0F), BaseStringUtils.dpToPx(this, 7.0F));
        // Each dot is 7 dp square with 5 dp on each side; all dots share this one LayoutParams
        // object.
        fParams.gravity = Gravity.CENTER;
        fParams.setMargins(BaseStringUtils.dpToPx(this, 5.0F), 0, BaseStringUtils.dpToPx(this, 5.0F), 0);
        for (int i = 0; i < fragments.size(); i++) {
            View view = new View(this);
            view.setLayoutParams(fParams);
            // Runs after setCurrentItem, so the dot marked as selected matches the opening page.
            if (i == viewPager.getCurrentItem()) {
                view.setBackgroundResource(com.myyule.android.R.drawable.shape_circle_indicator_select);
            } else {
                view.setBackgroundResource(com.myyule.android.R.drawable.shape_circle_indicator_normal);
            }
            indicatorViews.add(view);
            indicatorLayout.addView(view);
        }


        // Binds once here. onResume binds again only when no service interface and no connection
        // are held.
        connection = MusicUtils.bind(this, this);
        // Created here, but registered with the filter only in onStart.
        receiver = new MusicPlayerReceiver(this);
        // Volume keys then adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        viewPager.addOnPageChangeListener(new IndicatorPageChangeListener(this));

        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.stop();
        }
        // unregisterReceiver throws when the receiver is not registered, so any failure here is
        // caught and dropped.
        try {
            unregisterReceiver(receiver);
        } catch (Throwable ex) {
            String tmp = "Throwable:" + ex.toString();
        }

        if (seekBar != null) {
            // Stops the self-reposting progress loop so it no longer touches the views after
            // destroy.
            seekBar.removeCallbacks(progressUpdater);
        }

        if (connection != null) {
            MusicUtils.unbind(connection);
            // Nulled after unbinding so the handle is not reused by a later bind check.
            connection = null;
        }

        listeners.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binds again only when neither the shared service interface nor this activity's handle
        // exists, so a resume with a live binding does nothing.
        if (MusicUtils.service == null && connection == null) {
            connection = MusicUtils.bind(this, this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName classname, IBinder obj) {
        // Stored in the shared MusicUtils.service field, which onResume and the buffer query below
        // read.
        MusicUtils.service = IMusicService.Stub.asInterface(obj);
        if (tracks != null && tracks.size() > 0) {
            // Posted to the handler, so it runs after this callback returns. The buffer bar is
            // cleared, the first intent track is shown, and then the whole list is queued from
            // index 0.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateBuffer(MusicPlayerActivity.this,0);
                    showTrack(tracks, 0);
                    MusicUtils.playQueue(tracks,0);
                }
            });
        } else{
            List<MusicPlaybackTrack> infos = MusicUtils.getQueue();
            int position = MusicUtils.getQueuePosition();

            // Skips the update when there is no queue, when position is -1, or when position is
            // past the end (for example, position 3 with 3 tracks).
            if (infos != null && position != -1 && position < infos.size()) {
                // Stays -1 when the service is gone or the remote call throws.
                int percent = -1;
                if (MusicUtils.service != null) {
                    try {
                        percent = MusicUtils.service.getBufferPercent();
                    } catch (RemoteException ignored) {
                    }
                }
                //重新初始化播放器界面时重置secondaryProgress
                setBufferProgress(percent);
                showTrack(infos, position);
                refreshPlayerState(infos, position);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName classname) {
        MusicUtils.service = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Covers the six service broadcasts that MusicPlayerReceiver maps to screen updates; the
        // receiver is registered on every start.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.music.service.play_state_changed");
        filter.addAction("com.android.music.service.meta_changed");
        filter.addAction("com.android.music.service.queue_changed");
        filter.addAction("com.android.music.service.playlist_changed");
        filter.addAction("com.android.music.service.track_error");
        filter.addAction("com.android.music.service.refresh.buffer");
        registerReceiver(receiver, filter);
    }

    public void addListener(PlaylistListener listener) {

        // Passing the activity itself throws UnsupportedOperationException. Null is ignored, and
        // each listener is added at most once.
        if (listener == this) {
            throw new UnsupportedOperationException("Override the method, don't add a listener");
        }

        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlaylistListener listener) {
        // Null is ignored; removing a listener that is not present changes nothing.
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.myyule.android.R.id.navigation_Start_ImageView:
                // finish runs before overridePendingTransition, so the close uses the push-top-in
                // and push-bottom-out animations.
                finish();
                overridePendingTransition(com.myyule.android.R.anim.anim_push_top_in, com.myyule.android.R.anim.anim_push_bottom_out);
                break;
            case com.myyule.android.R.id.navigation_End_ImageView:
                // Users who are not logged in go to the login screen instead of the user center.
                if (StringBuildUtils.isNotLoggedIn()) {
                    Intent intent = new Intent(MusicPlayerActivity.this, UI_LoginActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(MusicPlayerActivity.this, MusicUserCenterActivity.class));
                }
                break;

            case com.myyule.android.R.id.music_Player_Pre_ImageView:
                // Playback commands are posted to the handler rather than run inline, so they
                // execute after the click handler returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MusicUtils.previous(context, true);
                    }
                });
                break;
            case com.myyule.android.R.id.music_Player_PlayPause_ImageView:
                // Play/pause is refused with a toast when the service queue is null or empty;
                // previous and next have no such check.
                List<MusicPlaybackTrack> infos = MusicUtils.getQueue();
                if (infos == null || infos.size() == 0) {
                    PushHelper.showToast("歌曲列表为空");
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MusicUtils.playOrPause();
                    }
                });
                break;
            case com.myyule.android.R.id.music_Player_Next_ImageView:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MusicUtils.next();
                    }
                });
                break;
        }
    }

    public static final class MusicPlayerReceiver extends BroadcastReceiver {

        /**
         * Weak, so a registered receiver does not keep the activity alive. Broadcasts with no
         * action, or that arrive after the activity is collected, are dropped.
         */
        public final WeakReference<MusicPlayerActivity> activityRef;

        public MusicPlayerReceiver(MusicPlayerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            MusicPlayerActivity activity = activityRef.get();
            if (activity != null) {
                // Each action is first mapped to a reason code; any other action leaves -1 and
                // falls to the default case.
                int modifyReason = -1;
                List<MusicPlaybackTrack> infos = MusicUtils.getQueue();
                int position = MusicUtils.getQueuePosition();
                // Every action, including track errors and buffer updates, is ignored unless the
                // queue has a valid current position.
                if (infos != null && position != -1 && position < infos.size()) {
                    switch (action) {
                        case "com.android.music.service.meta_changed":
                            modifyReason = 0;
                            break;
                        case "com.android.music.service.play_state_changed":
                            modifyReason = 1;
                            break;
                        case "com.android.music.service.playlist_changed":
                            modifyReason = 2;
                            break;
                        case "com.android.music.service.queue_changed":
                            modifyReason = 3;
                            break;
                        case "com.android.music.service.track_error":
                            modifyReason = 4;
                            break;
                        case "com.android.music.service.refresh.buffer":
                            modifyReason = 5;
                            break;
                    }

                    switch (modifyReason) {
                        case 0:
                            // A new track starts with no buffered data, so the buffer bar is
                            // cleared before the title changes.
                            updateBuffer(activity,0);
                            activity.showTrack(infos, position);
                            break;
                        case 1:
                            activity.refreshPlayerState(infos, position);
                            break;
                        case 2:
                            activity.notifyQueueChanged(infos, position);
                            break;
                        case 3:
                            activity.notifyQueueChanged(infos, position);
                            break;
                        case 4:
                            Toast.makeText(activity,
                                    context.getString(com.myyule.android.R.string.error_playing_track),
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case 5:
                            // Buffer broadcasts carry the percentage in the progress extra, which
                            // reads as 0 when absent and so clears the bar.
                            int percent = intent.getIntExtra("progress", 0);
                            updateBuffer(activity,percent);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

    }

    /**
     * Shared by the receiver and the connection callback; the activity must not be null.
     */
    public static void updateBuffer(MusicPlayerActivity activity,int percent) {
        activity.setBufferProgress(percent);
    }

}
