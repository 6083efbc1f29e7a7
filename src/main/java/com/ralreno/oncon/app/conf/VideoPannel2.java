/*
 * Shows one conference member in a tile. The member's live stream plays in a VideoView, or, when
 * the member is the signed-in user, the local SrsCameraView is raised instead. setConf looks up
 * the member whose mobile matches the conference's target number and picks one of four states:
 * placeholder, camera closed, local camera or remote playback. Clicks and long clicks on both
 * views go to the listeners held by VideoPannelBase. The base constructor runs initView, so
 * videoView and cameraInfo exist after construction. setSrsCameraView must be called before any
 * setConf that reaches the own-number branch, because that branch uses srsCameraView.
 */
package com.ralreno.oncon.app.conf;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import net.ossrs.yasea.SrsCameraView;

import unnamed.CallInfo;
import unnamed.ChatManager;
import unnamed.ConfInfo;
import unnamed.ContactNameManager;
import unnamed.LiveParamsParser;
import unnamed.VideoClickHandler;
import unnamed.VideoLongClickHandler;

public class VideoPannel2 extends VideoPannelBase {
    /**
     * Assigned by initView while the base constructor runs; it has no field initializer, so the
     * value is not reset once the base constructor returns.
     */
    public VideoView videoView;
    /**
     * Source of every display name passed to videoView in setConf, taken from ChatManager's
     * contact DAO.
     */
    public ContactNameManager cameraInfo;

    public VideoPannel2(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // Inflates into this panel itself, so the findViewById below finds the video view among
        // the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.app_conf_video_pannel2, this);

        videoView = findViewById(R.id.videoView);
        videoView.rootLayout.setBackgroundColor(Color.parseColor("#282828"));
        cameraInfo = ChatManager.getInstance().getContactDao();

        videoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // longPressListener must be a VideoLongClickHandler for this cast; it receives the
                // number the video view last displayed.
                if (null != longPressListener) {
                    String mobile = videoView.mobile;
                    ((VideoLongClickHandler) longPressListener).handleLongClick(mobile);
                }
                // Returning false leaves the long press unconsumed, so Android also delivers the
                // ordinary click when the finger lifts.
                return false;
            }
        });

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickListener must be a VideoClickHandler; the click is forwarded to that
                // handler's owner through onVideoClick, not handled by the listener itself.
                if (null != clickListener) {
                    String mobile = videoView.mobile;
                    ((VideoClickHandler) clickListener).owner.onVideoClick();
                }
            }
        });

        // The name label stays hidden in this panel, although setMobile and showPlaceholder still
        // update its text.
        videoView.nameView.setVisibility(View.GONE);
    }

    @Override
    public void stopIfPlaying() {
        // Any Throwable from the player is caught and dropped, so a failing player cannot break
        // the caller; pause and resume below do the same.
        try {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void pause() {
        try {
            videoView.pausePlayback();
        } catch (Throwable e) {
        }
    }

    @Override
    public void resume() {
        try {
            videoView.resumePlayback();
        } catch (Throwable e) {
        }
    }

    @Override
    public void setConf(ConfInfo conf) {
        // The base stores conf first, so the camera view's long-click handler reads this same
        // object.
        super.setConf(conf);

        // An empty target number is replaced by the signed-in user's number and written back into
        // conf itself, so later readers of conf.mobile, such as the camera long-click handler, see
        // the filled value.
        if (TextUtils.isEmpty(conf.mobile)) {
            conf.mobile = AccountData.getInstance().getBindphonenumber();
        }

        final String mobile = conf.mobile;
        // Ends as the live parameters of the first member whose mobile equals the target, or null
        // when the target is empty or no member matches.
        LiveParamsParser liveMode = null;
        if (!TextUtils.isEmpty(mobile)) {
            for (CallInfo callInfo : conf.members) {
                if (mobile.equals(callInfo.mobile)) {
                    liveMode = callInfo.liveParams;
                    break;
                }
            }
        }

        final String targetMobile = conf.mobile;
        // The same search runs again to keep the member itself, so single and liveMode always come
        // from the same member.
        CallInfo single = null;
        if (!TextUtils.isEmpty(targetMobile)) {
            for (CallInfo callInfo : conf.members) {
                if (targetMobile.equals(callInfo.mobile)) {
                    single = callInfo;
                    break;
                }
            }
        }

        // With no matching member, the tile shows the default head image and any running stream is
        // stopped.
        if (single == null) {
            videoView.showPlaceholder(conf.mobile, cameraInfo.getDisplayName(conf.mobile));
            videoView.hideCamera();
            bringToFront();
        } else {
            final String callStatus = single.callStatus;
            // Statuses "1" and "0" get the same placeholder as a missing member; any other status
            // continues to the stream checks.
            if ("1".equals(callStatus)) {
                videoView.showPlaceholder(conf.mobile, cameraInfo.getDisplayName(conf.mobile));
                videoView.hideCamera();
                bringToFront();
            } else if ("0".equals(callStatus)) {
                videoView.showPlaceholder(conf.mobile, cameraInfo.getDisplayName(conf.mobile));
                videoView.hideCamera();
                bringToFront();
            } else {
                // A member with no live URL gets the camera-closed state. setMobile is used here
                // instead of showPlaceholder, so the head view receives the member's number rather
                // than the default image.
                if (liveMode == null || TextUtils.isEmpty(liveMode.liveUrl)) {
                    videoView.setMobile(conf.mobile, cameraInfo.getDisplayName(conf.mobile));
                    videoView.showClosedState();
                    bringToFront();
                } else {
                    // Example: the bound number and conf.mobile are the same number and a live URL
                    // exists. The camera view is raised above the panel and the remote player is
                    // stopped and hidden, so no stream is opened for that URL.
                    if (AccountData.getInstance().getBindphonenumber().equals(conf.mobile)) {
                        // own stream is shown by the local camera view
                        videoView.setMobile(conf.mobile, cameraInfo.getDisplayName(conf.mobile));
                        srsCameraView.bringToFront();
                        videoView.hideCamera();
                    } else {
                        // For a remote member with a URL, the view is made visible and
                        // setCameraOpen passes the URL to playVideo. playVideo reopens the stream
                        // only when the URL changed or nothing is playing.
                        videoView.setVisibility(View.VISIBLE);
                        videoView.setMobile(conf.mobile, cameraInfo.getDisplayName(conf.mobile));
                        videoView.setCameraOpen(liveMode.liveUrl);
                        bringToFront();
                    }
                }
            }
        }
    }

    @Override
    public void setSrsCameraView(SrsCameraView srsCameraView) {
        super.setSrsCameraView(srsCameraView);

        // Long presses on the camera view report conf.mobile, the target from the last setConf,
        // rather than the number shown by the video view.
        srsCameraView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != longPressListener) {
                    String mobile = conf.mobile;
                    ((VideoLongClickHandler) longPressListener).handleLongClick(mobile);
                }
                return false;
            }
        });

        srsCameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    String mobile = videoView.mobile;
                    ((VideoClickHandler) clickListener).owner.onVideoClick();
                }
            }
        });

        // getContext() must be an Activity for this cast. The camera view becomes a centred square
        // whose sides equal the screen width; on a display 1080 pixels wide it is 1080 by 1080.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenW = metrics.widthPixels;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenW, screenW);
        layoutParams.gravity = Gravity.CENTER;
        srsCameraView.setLayoutParams(layoutParams);
    }

    public VideoPannel2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPannel2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public VideoPannel2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
