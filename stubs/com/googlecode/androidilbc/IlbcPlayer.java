// Stand-in for the iLBC voice player: plays the file through MediaPlayer and calls the listener when it ends (or cannot be played).
package com.googlecode.androidilbc;

import android.media.MediaPlayer;
import android.util.Log;

public class IlbcPlayer {

    public interface OnPlayCompleteListener {
        void onComplete();
    }

    private MediaPlayer player;

    public void play(String path, final OnPlayCompleteListener listener) {
        stop();
        MediaPlayer p = new MediaPlayer();
        p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        try {
            p.setDataSource(path);
            p.prepare();
            p.start();
            player = p;
        } catch (Exception e) {
            Log.w("IlbcPlayer", "cannot play " + path, e);
            p.release();
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                Log.w("IlbcPlayer", "stop failed", e);
            }
            player.release();
            player = null;
        }
    }
}
