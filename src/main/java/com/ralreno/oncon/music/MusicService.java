package com.ralreno.oncon.music;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

/**
 * Music playback of the friend-circle songs: a bound service around one MediaPlayer. Logout and
 * exit stop it; a phone call pauses it (MyApplication).
 */
public class MusicService extends Service {

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    public final MusicBinder binder = new MusicBinder();
    public MediaPlayer player;
    public com.ralreno.myyule.media.MusicService.MediaPlayState state = com.ralreno.myyule.media.MusicService.MediaPlayState.STOPED;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            state = com.ralreno.myyule.media.MusicService.MediaPlayState.PAUSED;
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
            state = com.ralreno.myyule.media.MusicService.MediaPlayState.STOPED;
        }
    }

    /** Plays the song at url, in place of what was playing. */
    public void play(String url) {
        if (player == null) {
            player = new MediaPlayer();
        }
        try {
            player.reset();
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    state = com.ralreno.myyule.media.MusicService.MediaPlayState.PLAYING;
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    state = com.ralreno.myyule.media.MusicService.MediaPlayState.STOPED;
                }
            });
            state = com.ralreno.myyule.media.MusicService.MediaPlayState.PREPARING;
            player.prepareAsync();
        } catch (Exception e) {
            state = com.ralreno.myyule.media.MusicService.MediaPlayState.ERROR;
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
