/*
 * Base activity for the music screens. onCreate binds through MusicUtils and keeps the token until
 * onDestroy. onServiceConnected and onServiceDisconnected set or clear the static
 * MusicUtils.service, which every activity shares. A MusicReceiver made in onCreate is registered
 * in onStart and unregistered in onStop. Of the broadcasts it handles, only a track error has an
 * effect: it shows a toast.
 */
package com.ralreno.myyule.base;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

import com.myyule.android.R;

import java.lang.ref.WeakReference;

import unnamed.IMusicService;
import unnamed.MusicUtils;
import unnamed.PushHelper;

/**
 * Binds to the music service for the activity's lifetime, publishes the binder through the static
 * MusicUtils.service, and listens for service broadcasts from onStart until onStop.
 */
public abstract class BaseMusicActivity extends AppCompatActivity
        implements ServiceConnection {

    public MusicUtils.BoundService serviceToken;
    public MusicReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned token is what onDestroy hands to unbind; a null token means nothing is
        // unbound.
        serviceToken = MusicUtils.bind(this, this);
        receiver = new MusicReceiver(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serviceToken != null) {
            MusicUtils.unbind(serviceToken);
            serviceToken = null;
        }
        try {
            // onStop has normally already unregistered the receiver, so this call usually throws.
            // Catching Throwable keeps destruction from failing.
            unregisterReceiver(receiver);
        } catch (Throwable e) {
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {

        //绑定service
        if (MusicUtils.service == null && serviceToken == null) {
            serviceToken = MusicUtils.bind(this, this);
        }

        super.onResume();
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        //绑定服务
        MusicUtils.service = IMusicService.Stub.asInterface(service);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the shared field leaves every screen without a service until one connects
        // again.
        MusicUtils.service = null;
    }


    public static final class MusicReceiver extends BroadcastReceiver {


        /**
         * Holding the activity weakly means a registered receiver does not keep a finished
         * activity in memory. Broadcasts that arrive after it is collected are ignored.
         */
        public final WeakReference<BaseMusicActivity> activityRef;

        public MusicReceiver(BaseMusicActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BaseMusicActivity activity = activityRef.get();

            if (activity != null) {
                //播放状态
                if (action.equals("com.android.music.service.meta_changed")) {     //元数据改变
                } else if (action.equals("com.android.music.service.play_state_changed")) { //播放状态改变

                } else if (action.equals("com.android.music.service.refresh")) {   //更新
                } else if (action.equals("com.android.music.service.playlist_changed")) { //播放列表改变

                } else if (action.equals("com.android.music.service.track_error")) {   //轨道错误
                    PushHelper.showToast(context.getString(R.string.error_playing_track));
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();


        // Only these three actions are registered, so the refresh and playlist_changed branches in
        // onReceive are not reached through this registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.music.service.play_state_changed");
        filter.addAction("com.android.music.service.meta_changed");
        filter.addAction("com.android.music.service.track_error");

        registerReceiver(receiver, filter);
    }

    @Override
    public void onStop() {
        // This is paired with registerReceiver in onStart, so the receiver is active only while
        // the activity is started.
        unregisterReceiver(receiver);
        super.onStop();
    }
}
