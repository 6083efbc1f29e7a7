/*
 * Shows a full-screen music player above the lock screen and keeps its track info, play/pause icon
 * and seek bar in step with the music service. onCreate broadcasts the lock_screen action, sets
 * the window flags that show it over the keyguard and hide the system bars, and wires views and
 * listeners. It then binds to the service with the activity itself as the ServiceConnection. Once
 * connected, the service interface goes into the static MusicUtils.service and updateTrack fills
 * the screen. Later changes come through MusicStateReceiver, registered between onStart and
 * onStop, while progressUpdater reposts itself to move the seek bar. Leaving the screen broadcasts
 * the same action with islock false.
 */
package com.ralreno.myyule.activity;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.myyule.android.R;
import com.ralreno.myyule.service.MusicPlaybackTrack;
import com.ralreno.myyule.util.Constants;
import com.ralreno.myyule.view.SideTureFinishLayout;

import java.lang.ref.WeakReference;

import unnamed.BlurTransformation;
import unnamed.ColorTransformation;
import unnamed.IMusicService;
import unnamed.MusicUtils;
import unnamed.PushHelper;
import unnamed.SideFinishListener;
import unnamed.SeekBarListener;
import unnamed.ServiceHelper;
import unnamed.BaseStringUtils;

public class UI_LockScreenActivity extends AppCompatActivity implements View.OnClickListener,
        ServiceConnection {

    /**
     * Token returned by MusicUtils.bind in onCreate; onDestroy passes it to MusicUtils.unbind and
     * sets it to null so it is released only once.
     */
    public MusicUtils.BoundService playerBinding;

    /**
     * Created and initialised in onCreate and released in onDestroy; the null check there covers a
     * destroy that comes before it was created.
     */
    public ServiceHelper serviceHelper;

    public SideTureFinishLayout sideTureFinishLayout;

    public ImageView m_Lock_Screen_Background, m_Lock_Screen_Previous, m_Lock_Screen_Play_Pause,
            m_Lock_Screen_Next, m_Lock_Screen_Music_Image;

    public SeekBar m_Lock_Screen_SeekBar;

    public TextView m_Start_Time_TextView, m_End_Time_TextView, m_Lock_Screen_MusicName,
            m_Lock_Screen_SingerName;

    /**
     * Created in onCreate, which always runs before onStart registers it; it holds the activity
     * only weakly.
     */
    public MusicStateReceiver musicReceiver;

    /**
     * Held only while the activity is resumed: onResume takes it and disables the keyguard, and
     * onPause re-enables the keyguard and drops it.
     */
    private KeyguardManager.KeyguardLock keyguardLock;

    /**
     * The empty body means Back does nothing, so this screen closes through other paths such as
     * onUserLeaveHint.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Sends the three control taps to MusicUtils; the icons are not changed here but in
     * refreshControls and updateTrack, which run when the receiver gets a broadcast.
     */
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.m_Lock_Screen_Play_Pause:
                MusicUtils.playOrPause();

                break;

            case R.id.m_Lock_Screen_Play_Pre:
                MusicUtils.previous(this, true);

                break;

            case R.id.m_Lock_Screen_Play_Next:
                MusicUtils.next();

                break;

        }

    }

    public void onCreate(@Nullable Bundle savedInstanceState) {

        //发送一个锁屏广播
        Intent intent1 = new Intent();

        // Sent with no islock extra, while the broadcasts on leaving carry islock false.
        intent1.setAction("com.android.music.service.lock_screen");

        sendBroadcast(intent1);

        super.onCreate(savedInstanceState);

        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // FLAG_SHOW_WHEN_LOCKED lets the window draw above the keyguard, and FLAG_DISMISS_KEYGUARD
        // dismisses a keyguard that is not secure.
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // setSystemUiVisibility replaces the whole flag set, so this mask is the one that stays in
        // effect; IMMERSIVE keeps the bars hidden until the user swipes from an edge.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        // Must come before the findViewById calls below, which would otherwise return null.
        setContentView(R.layout.m_activity_lock_screen);

        this.serviceHelper = ServiceHelper.create(this);
        serviceHelper.init();
        // Volume control
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        sideTureFinishLayout = (SideTureFinishLayout) findViewById(R.id.sideTureFinishLayout);

        m_Lock_Screen_SeekBar = (SeekBar) findViewById(R.id.m_Lock_Screen_SeekBar);

        m_Lock_Screen_Background = (ImageView) findViewById(R.id.m_Lock_Screen_Bg);

        m_Lock_Screen_Previous = (ImageView) findViewById(R.id.m_Lock_Screen_Play_Pre);

        m_Lock_Screen_Play_Pause = (ImageView) findViewById(R.id.m_Lock_Screen_Play_Pause);

        m_Lock_Screen_Next = (ImageView) findViewById(R.id.m_Lock_Screen_Play_Next);

        m_Lock_Screen_Music_Image = (ImageView) findViewById(
                R.id.m_Lock_Screen_Music_Image);

        m_Start_Time_TextView = (TextView) findViewById(R.id.m_Start_Time_TextView);

        m_End_Time_TextView = (TextView) findViewById(R.id.m_End_Time_TextView);

        m_Lock_Screen_MusicName = (TextView) findViewById(R.id.m_Lock_Screen_MusicName);

        m_Lock_Screen_SingerName = (TextView) findViewById(R.id.m_Lock_Screen_SingerName);

        m_Lock_Screen_Previous.setOnClickListener(this);

        m_Lock_Screen_Play_Pause.setOnClickListener(this);

        m_Lock_Screen_Next.setOnClickListener(this);

        sideTureFinishLayout.setOnSideTureFinishListener(new SideFinishListener(this));

        sideTureFinishLayout.setTouchView(this.getWindow().getDecorView());
        // 添加seekbar进度监听器
        m_Lock_Screen_SeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

        // Binding finishes asynchronously, so the track info appears only when onServiceConnected
        // runs, not at the end of onCreate.
        this.playerBinding = MusicUtils.bind(this, this);

        musicReceiver = new MusicStateReceiver(this);

    }

    public void onDestroy() {

        super.onDestroy();

        Intent intent2 = new Intent();

        intent2.setAction("com.android.music.service.lock_screen");

        intent2.putExtra("islock", false);

        sendBroadcast(intent2);

        if (this.m_Lock_Screen_SeekBar != null) {

            // progressUpdater reposts itself every 200 ms, so without this removal it would keep
            // running on the seek bar after the activity is gone.
            this.m_Lock_Screen_SeekBar.removeCallbacks(progressUpdater);

        }

        if (this.serviceHelper != null) {

            this.serviceHelper.release();

        }

        if (this.playerBinding != null) {

            MusicUtils.unbind(this.playerBinding);

            this.playerBinding = null;

        }

    }

    public void onPause() {

        super.onPause();

        if (keyguardLock != null) {

            keyguardLock.reenableKeyguard();

            keyguardLock = null;

        }

    }

    public void onResume() {

        super.onResume();

        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

        // The "unLock" string is only the tag of this KeyguardLock; disableKeyguard keeps the
        // keyguard off until reenableKeyguard is called in onPause.
        keyguardLock = km.newKeyguardLock("unLock");

        keyguardLock.disableKeyguard();

    }

    public void onServiceConnected(ComponentName classname, IBinder obj) {

        // Assigned before the track is read, because getCurrentTrack and updateTrack query
        // MusicUtils right after this line.
        MusicUtils.service = IMusicService.Stub.asInterface(obj);

        // 更新歌曲信息
        MusicPlaybackTrack nowTrack = MusicUtils.getCurrentTrack();

        updateTrack(nowTrack);   //开始会更新这个信息

    }

    public void onServiceDisconnected(ComponentName paramComponentName) {

        MusicUtils.service = null;
    }

    public void onStart() {

        super.onStart();

        // These four actions must match the cases in MusicStateReceiver.onReceive; an action added
        // here without a matching case is received and then ignored.
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.android.music.service" + ".play_state_changed");

        filter.addAction("com.android.music.service" + ".meta_changed");

        filter.addAction("com.android.music.service" + ".track_error");

        filter.addAction("com.android.music.service" + ".refresh.buffer");

        registerReceiver(musicReceiver, filter);

    }

    public void onStop() {

        super.onStop();

        // Any Throwable is swallowed, for example the IllegalArgumentException raised when the
        // receiver was not registered.
        try {

            unregisterReceiver(musicReceiver);

        } catch (Throwable e) {

        }

    }

    /**
     * Runs when the user leaves with a key such as Home. It broadcasts islock false and finishes,
     * so the lock screen does not stay in the back stack.
     */
    public void onUserLeaveHint() {

        super.onUserLeaveHint();

        Intent intent2 = new Intent();

        intent2.setAction("com.android.music.service.lock_screen");

        intent2.putExtra("islock", false);

        sendBroadcast(intent2);

        finish();
    }

    //刷新播放信息
    public final void updateTrack(MusicPlaybackTrack audio) {

        // A null track leaves every view as it is, including the seek bar, and progressUpdater is
        // not restarted.
        if (audio == null) {

            return;
        }

        if (MusicUtils.isPlaying()) {

            m_Lock_Screen_Play_Pause.setImageResource(R.drawable.m_icon_player_pause);

        } else {

            m_Lock_Screen_Play_Pause.setImageResource(R.drawable.m_icon_player_play);

        }

        // A relative image path gets the media host; a full URL or no image is loaded as it is.
        String image = audio.getImagePath();
        if (image != null && image.length() > 0 && !image.startsWith("http://") && !image.startsWith("https://")) {
            image = Constants.MEDIA2_URL + image;
        }
        // The background uses the same image as the cover, with BlurTransformation and
        // ColorTransformation applied in that order. dontAnimate swaps the image without a fade,
        // and m_bg_common is shown both while loading and on failure.
        Glide.with(this).load(image)
                .apply(new RequestOptions().dontAnimate()
                        .transforms(new BlurTransformation(25, 1),new ColorTransformation(0x3B000000))
                        .placeholder(com.ralreno.oncon.R.drawable.m_bg_common)
                        .error(com.ralreno.oncon.R.drawable.m_bg_common))
                .into(m_Lock_Screen_Background);

        Glide.with(this).load(image).apply(BaseStringUtils.defaultImageOptions()).into(m_Lock_Screen_Music_Image);
        m_Lock_Screen_MusicName.setText(audio.getMusicName());
        m_Lock_Screen_SingerName.setText(audio.getSingerName());


        // 刷新当前播放时间
        if (m_Start_Time_TextView != null) {
            long position = MusicUtils.getPosition();
            m_Start_Time_TextView.setText(PushHelper.formatDuration(position));
        }
        // 刷新总时间
        if (m_End_Time_TextView != null) {
            long songDuration = MusicUtils.getDuration();
            m_End_Time_TextView.setText(PushHelper.formatDuration(songDuration));
        }
        // 设置进度条最大位
        if (m_Lock_Screen_SeekBar != null) {
            long songDuration = MusicUtils.getDuration();
            // The max is the duration cast to int, and progressUpdater sets the progress from
            // getPosition. Both come from MusicUtils, so a position of half the duration fills
            // half the bar.
            m_Lock_Screen_SeekBar.setMax((int) songDuration);
        }
        if (m_Lock_Screen_SeekBar != null && progressUpdater != null) {
            m_Lock_Screen_SeekBar.removeCallbacks(progressUpdater);
            // Removing before posting keeps a single updater chain running; two chains would each
            // update the bar every 200 ms.
            m_Lock_Screen_SeekBar.postDelayed(progressUpdater, 10);
        }
    }

    //单独刷新控制操作(播放和下拉进度条的更新)
    public final void refreshControls() {

        if (MusicUtils.isPlaying()) {

            if (m_Lock_Screen_SeekBar != null) {
                m_Lock_Screen_SeekBar.removeCallbacks(progressUpdater);
                m_Lock_Screen_SeekBar.postDelayed(progressUpdater, 10);
            }

            m_Lock_Screen_Play_Pause.setImageResource(R.drawable.m_icon_player_pause);

        } else {

            if (m_Lock_Screen_SeekBar != null) {

                m_Lock_Screen_SeekBar.removeCallbacks(progressUpdater);

            }

            m_Lock_Screen_Play_Pause.setImageResource(R.drawable.m_icon_player_play);

        }

        if (m_Lock_Screen_SeekBar != null) {

            long songDuration = MusicUtils.getDuration();

            m_Lock_Screen_SeekBar.setMax((int) songDuration);

        }

        if ((m_End_Time_TextView != null)) {

            long songDuration = MusicUtils.getDuration();

            String durationPrefix = PushHelper.formatDuration(songDuration);

            m_End_Time_TextView.setText(durationPrefix);

        }


    }

    /**
     * Runs on the main thread through the seek bar's queue and reposts itself every 200 ms for as
     * long as the seek bar exists. Only removeCallbacks on the seek bar stops it, as in
     * refreshControls and onDestroy.
     */
    public Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {

            long position = MusicUtils.getPosition();

            if (m_Lock_Screen_SeekBar != null) {
                m_Lock_Screen_SeekBar.setProgress((int) position);


                if (m_Start_Time_TextView != null) {
                    m_Start_Time_TextView.setText(PushHelper.formatDuration(position));
                }

                m_Lock_Screen_SeekBar.postDelayed(this, 200);

            }

        }

    };

    /**
     * A static nested class holding only a WeakReference, so the registered receiver does not keep
     * the activity alive; once the activity is collected, broadcasts are ignored.
     */
    public final static class MusicStateReceiver extends BroadcastReceiver {

        public final WeakReference<UI_LockScreenActivity> activityRef;

        public MusicStateReceiver(UI_LockScreenActivity activity) {

            activityRef = new WeakReference<>(activity);

        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action == null) {

                return;

            }

            UI_LockScreenActivity activity = activityRef.get();

            if (activity != null) {

                switch (action) {
                    case "com.android.music.service" + ".play_state_changed":  //播放暂停更新
                        refreshPlayer(activity);

                        break;
                    case "com.android.music.service" + ".meta_changed":  //歌曲切换更新

                        // The track is read from MusicUtils, not from the intent, so this depends
                        // on MusicUtils.service being set.
                        refreshTrack(activity, MusicUtils.getCurrentTrack());

                        break;
                    case "com.android.music.service" + ".track_error":

                        Toast.makeText(activity, context.getString(R.string.error_playing_track),
                                Toast.LENGTH_SHORT).show();

                        break;

                    case "com.android.music.service" + ".refresh.buffer":

                        final SeekBar seekBar = activity.m_Lock_Screen_SeekBar;

                        if (seekBar != null) {

                            // progress is read as a percentage of the duration. With a duration of
                            // 200000 and a progress of 25, 200000 * 25 / 100 = 50000 becomes the
                            // secondary progress. The product is computed as long before the cast,
                            // and 0 clears the buffer mark.
                            int progress = intent.getIntExtra("progress", 0);

                            if (progress == 0) {

                                seekBar.setSecondaryProgress(0);

                            } else {

                                long duration = MusicUtils.getDuration();

                                seekBar.setSecondaryProgress((int) (duration * progress / 100));
                            }

                        }

                        break;

                }

            }

        }

    }

    /**
     * Static forwarders that the receiver uses to reach the activity it took from its weak
     * reference.
     */
    public static void refreshPlayer(UI_LockScreenActivity activity

    ) {

        activity.refreshControls();

    }

    public static void refreshTrack(UI_LockScreenActivity activity,
                                                 MusicPlaybackTrack trackInfo) {

        activity.updateTrack(trackInfo);

    }

}
