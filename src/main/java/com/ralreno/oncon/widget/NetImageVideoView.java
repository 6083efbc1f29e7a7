package com.ralreno.oncon.widget;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import unnamed.VideoHideTask;

/**
 * One page of the picture/video viewer: a picture loaded from its address, or a video that plays
 * when its page is shown, its first frame covered by a placeholder until playback has begun.
 */
public class NetImageVideoView extends FrameLayout {

    /** The video with the placeholder shown over it until it plays. */
    public static class VideoPane extends FrameLayout {
        public VideoView videoView;
        public ImageView placeholderView;

        public VideoPane(Context context) {
            super(context);
            videoView = new VideoView(context);
            addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            placeholderView = new ImageView(context);
            placeholderView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(placeholderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public static final long PLACEHOLDER_DELAY = 300;

    public ImageView imageV;
    public VideoPane videoV;
    public String url;
    public boolean video;
    public VideoHideTask hideTask;

    public NetImageVideoView(Context context) {
        super(context);
    }

    /** url of a picture or a video; type "video" for a video, anything else a picture. */
    public void bind(String url, String type) {
        this.url = url;
        this.video = "video".equalsIgnoreCase(type);
        removeAllViews();
        if (video) {
            videoV = new VideoPane(getContext());
            addView(videoV, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            Glide.with(getContext()).load(url).into(videoV.placeholderView);
            videoV.videoView.setVideoURI(Uri.parse(url));
        } else {
            imageV = new ImageView(getContext());
            imageV.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(imageV, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            Glide.with(getContext()).load(url).into(imageV);
        }
    }

    /** Starts the video of this page (a picture has nothing to play). */
    public void play() {
        if (!video) {
            return;
        }
        videoV.videoView.start();
        if (hideTask == null) {
            hideTask = new VideoHideTask(this);
            postDelayed(hideTask, PLACEHOLDER_DELAY);
        }
    }

    public void release() {
        if (hideTask != null) {
            removeCallbacks(hideTask);
            hideTask = null;
        }
        if (video) {
            videoV.videoView.stopPlayback();
        }
    }
}
