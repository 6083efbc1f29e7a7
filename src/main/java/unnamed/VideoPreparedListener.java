/*
 * Starts the view's player once it is prepared. When c is above zero, a is first sought to c; a
 * value of zero or less skips the seek.
 */
package unnamed;

import android.media.MediaPlayer;

import com.linj.video.view.VideoPlayerView;

/**
 * 视频播放监听准备
 */
public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoPlayerView view;

    public VideoPreparedListener(VideoPlayerView view) {
        this.view = view;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        new StringBuilder("resumeVideo.currentPosition:").append(view.c).toString();
        if (view.c  > 0) {
            view.a.seekTo(view.c );
        }
        view.a.start();
    }
}
