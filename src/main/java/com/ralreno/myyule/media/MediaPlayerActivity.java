/*
 * Plays a network video full screen and closes itself when playback ends or fails. onCreate
 * accepts only a non-empty "video_path" that starts with "http". It then opens a
 * MediaMetadataRetriever on that path in a background thread and passes it, with an
 * OrientationHelper, to a MetadataThread. The helper's onVideoSize callback picks the orientation
 * and calls setupVideoView. onPause and onResume store and restore the play position in static
 * fields, so every instance shares one value.
 */
package com.ralreno.myyule.media;

import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.myyule.android.R;
import com.ralreno.core.util.Log;
import com.ralreno.myyule.view.FullScreenVideoView;

import java.util.HashMap;

import unnamed.BoxReader;
import unnamed.MetadataThread;
import unnamed.OrientationHelper;
import unnamed.PinyinUtils;

public class MediaPlayerActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {
    /**
     * 保存当前视频播放时间
     */
    public static int savedPosition = 0;

    /**  上次播放的视频地址  */
    public static String lastVideoPath = "";

    /**  视频路径  */
    public String videoPath;
    /**  视频播放路径  */
    public String playUrl;
    public FullScreenVideoView videoView;
    public ProgressBar progressBar;
    public MediaController mediaController;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        videoPath = getIntent().getStringExtra("video_path");
        // playUrl is computed before the check below and serves only as the key for resuming the
        // saved position; playback itself uses videoPath.
        playUrl = BoxReader.getPlayUrl(videoPath);
        if(PinyinUtils.isEmpty(videoPath) || !videoPath.startsWith("http")){
            Toast.makeText(this,"视频地址不存在，请重试",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.m_activity_media_player);
        videoView = (FullScreenVideoView) findViewById(R.id.m_VideoView);
        progressBar = (ProgressBar) findViewById(R.id.m_Video_ProgressBar);
        final ImageView imageView = (ImageView) findViewById(R.id.m_Video_ImageView);


        progressBar.setVisibility(View.VISIBLE);
        mediaController = new MediaController(this);

        //初始化获取视频视频宽高的帮助类
        OrientationHelper.Callback mOrientationCallback = new OrientationHelper.Callback() {
            @Override
            public void onVideoSize(float videoWidth, float videoHeight, float ratio) {
                // For example 1920x1080 or 720x720 locks landscape because the test is >=, while
                // 1080x1920 leaves the orientation unchanged.
                if (videoWidth >= videoHeight) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //横屏
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    });
                }
                // Setup runs for every video size; the null check covers onDestroy having cleared
                // videoView before this runnable reaches the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView == null) {
                            return;
                        }
                        setupVideoView(videoView, mediaController, videoPath);
                    }
                });
            }


        };
        final OrientationHelper orientationHelper = new OrientationHelper(mOrientationCallback);
        final String path = videoPath;
        // Opening the retriever on a remote URL can block on the network, so it runs off the main
        // thread; a RuntimeException from setDataSource shows the failure toast and finishes on
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(path, new HashMap<String,String>());
                } catch (RuntimeException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MediaPlayerActivity.this,"视频解析失败",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                    return;
                }
                // Only a successful open reaches this line; playback is set up only when the
                // helper's callback fires.
                new MetadataThread(orientationHelper, mmr).start();
            }
        }).start();
    }

    /**
     * seekTo is called before the video is prepared, resuming from savedPosition; the info
     * listener that drives the buffering spinner is attached only on API 18 and later.
     */
    public final void setupVideoView(VideoView videoView, MediaController mediaController, String videoPath) {
        //设置视频控制器
        videoView.setMediaController(mediaController);
        //设置视频路径
        videoView.setVideoPath(videoPath);
        //断点播放
        videoView.seekTo(savedPosition);
        // 设置监听接口
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            videoView.setOnInfoListener(this);
        }
        videoView.requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放资源
        if (videoView != null) {
            // Clearing the field makes a setup runnable still queued on the UI thread return
            // without touching the view.
            videoView = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        Log.d("TAG", "onCompletion" );
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        progressBar.setVisibility(View.GONE);
        // Each branch only logs, and all of them end in the same toast and finish; returning true
        // tells VideoView the error is handled, so it shows no dialog of its own.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {// 视频服务器链接中断
            Log.d("TAG", "Media Error,Server Died" + extra);
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {// 错误未知媒体错误
            Log.d("TAG", "Media Error,Error Unknown " + extra);
        } else {
            Log.d("TAG", "Media Error,Error Unknown " + extra);
        }
        Toast.makeText(this,"视频解析失败",Toast.LENGTH_SHORT).show();
        finish();
        return true;
    }


    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only the buffering start and end codes toggle the spinner; returning false leaves every
        // info event unconsumed.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                progressBar.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                progressBar.setVisibility(View.GONE);
                break;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved only while playing, so pausing a video that is already paused
        // keeps the earlier value.
        if (videoView != null && videoView.isPlaying()) {
            //记录当前播放时间
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d("TAG", "onPrepared");
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            // Example: the first video compares lastVideoPath "" with its URL, so it starts at 0;
            // reopening the same URL later resumes at the stored milliseconds, since the static
            // fields outlive each instance.
            if (!lastVideoPath.equals(playUrl)) {// 根据视频路径判断 是否已经切换新的视频了
                lastVideoPath = playUrl;
                savedPosition = 0;
            }
            //断点播放
            videoView.seekTo(savedPosition);
            //开始播放视频
            videoView.start();
        }
    }

}
