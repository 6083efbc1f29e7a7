/*
 * Lays out up to four video slots for the conference's video members and plays each remote
 * member's videoPath in the slot with the same index. For the local account's own slot, it hides
 * that slot's VideoView and places the base class's srsCameraView over it, using gravity and
 * margins chosen from the slot index and member count. Slots beyond the member count collapse to
 * 0×0 and stop playing. Tile size comes from the display width and the panel height taken on the
 * first setConf after layout. Long presses on a tile or on the camera view pass the member's
 * mobile to longPressListener, which must be a VideoLongClickHandler. pause, resume and
 * stopIfPlaying apply to all four views.
 */
package com.ralreno.oncon.app.conf;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;

import unnamed.ChatManager;
import unnamed.ConfInfo;
import unnamed.ConfMemberInfo;
import unnamed.ContactNameManager;
import unnamed.VideoLongClickHandler;

public class VideoPannel extends VideoPannelBase {

    /**
     * Fixed slot order: index i shows conf.videoMembers.get(i).
     */
    public ArrayList<VideoView> videoViews = new ArrayList<>();

    public ArrayList<LinearLayout> videoLayouts = new ArrayList<>();

    /**
     * The full display width from the window's metrics, not the panel's own width.
     */
    public int screenWidth;
    /**
     * Stays 0 until setConf runs after layout. A zero height is read again on the next call.
     */
    public int videoHeight;

    public ContactNameManager nameResolver;

    public VideoPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.app_conf_video_pannel, this);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        videoLayouts.add((LinearLayout) findViewById(R.id.videoL));
        videoLayouts.add((LinearLayout) findViewById(R.id.videoL2));
        videoLayouts.add((LinearLayout) findViewById(R.id.videoL3));
        videoLayouts.add((LinearLayout) findViewById(R.id.videoL4));
        videoViews.add((VideoView) findViewById(R.id.videoView));
        videoViews.add((VideoView) findViewById(R.id.videoView2));
        videoViews.add((VideoView) findViewById(R.id.videoView3));
        videoViews.add((VideoView) findViewById(R.id.videoView4));

        for (final VideoView videoView : videoViews) {
            videoView.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (longPressListener != null) {
                        ((VideoLongClickHandler) longPressListener).handleLongClick(videoView.mobile);
                    }
                    return false;
                }
            });
        }
        nameResolver = ChatManager.getInstance().getContactDao();
    }

    @Override
    public void stopIfPlaying() {
        // Any exception ends the loop and is ignored, so views after the one that failed are not
        // stopped. pause and resume below behave the same way.
        try {
            for (int i = 0; i < 4; i++) {
                if (videoViews.get(i).isPlaying()) {
                    videoViews.get(i).stopPlayback();
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void pause() {
        try {
            for (int i = 0; i < 4; i++) {
                videoViews.get(i).pausePlayback();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void resume() {
        try {
            for (int i = 0; i < 4; i++) {
                videoViews.get(i).resumePlayback();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void setConf(ConfInfo conf) {

        super.setConf(conf);

        // getHeight is 0 before layout, so the height is taken from the first call that sees a
        // measured panel.
        if (videoHeight == 0) {
            videoHeight = getHeight();
        }

        LinearLayout.LayoutParams videoParams;
        FrameLayout.LayoutParams hostVideoParams;
        int screenHeight;

        int diff = 0;

        // One member gets a full-width tile. For example, 1080 wide and 1600 tall gives diff 260,
        // so the camera view gets top and bottom margins of 260.
        if (conf.videoMembers.size() == 1) {
            videoParams = new LinearLayout.LayoutParams(screenWidth, videoHeight);
            hostVideoParams = new FrameLayout.LayoutParams(screenWidth, videoHeight);
            screenHeight = videoHeight;
            if (screenHeight > screenWidth) {
                diff = (screenHeight - screenWidth) / 2;
                hostVideoParams.topMargin = diff;
                hostVideoParams.bottomMargin = diff;
            }

        } else {
            // With more members, each tile is half width by half height, and the camera view is
            // capped at halfWidth tall. Example: 1080 × 1600 gives 540×800 tiles, diff 130 and a
            // 540×540 camera. With 1080 × 800, diff is 0 and the camera is 540×400.
            videoParams = new LinearLayout.LayoutParams(screenWidth / 2, videoHeight / 2);
            int halfWidth = screenWidth / 2;
            screenHeight = videoHeight / 2;

            diff = Math.max(0, (screenHeight - halfWidth) / 2);
            screenHeight = screenHeight >= halfWidth ? halfWidth : screenHeight;
            hostVideoParams = new FrameLayout.LayoutParams(halfWidth, screenHeight);
            // Margins start at 0 here and are set per slot in the loop below.
            hostVideoParams.topMargin = 0;
            hostVideoParams.bottomMargin = 0;
        }

        // true when the local user's own camera view takes one of the slots
        boolean hasHostVideo = false;

        for (int i = 0; i < 4; i++) {

            int confSize = conf.videoMembers.size();
            if (conf.videoMembers.size() > i) {
                final ConfMemberInfo contact = conf.videoMembers.get(i);
                // The local user's slot is the one whose mobile matches the account's bound phone
                // number, ignoring case.
                if (AccountData.getInstance().getBindphonenumber().equalsIgnoreCase(contact.mobile)) {

                    hasHostVideo = true;

                    //将video 显示在前方
                    srsCameraView.bringToFront();
                    srsCameraView.setOnLongClickListener(new OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            if (longPressListener != null) {
                                ((VideoLongClickHandler) longPressListener).handleLongClick(contact.mobile);
                            }
                            return false;
                        }
                    });
                    // INVISIBLE rather than GONE keeps the slot's space, so the other tiles keep
                    // their grid positions while the camera view sits over this one.
                    videoViews.get(i).setVisibility(View.INVISIBLE);
                    videoViews.get(i).player.getSurfaceView().setVisibility(View.INVISIBLE);
                    videoViews.get(i).setLayoutParams(videoParams);

                    // Gravity follows the slot. Slot 0 is centred for one member, left and
                    // vertically centred for two, and top-left with topMargin diff otherwise. For
                    // example, three members with the local user in slot 2 puts the camera at
                    // bottom centre with bottomMargin diff.
                    if (i == 0) {
                        if (confSize == 1) {
                            hostVideoParams.gravity = Gravity.CENTER;
                        } else if (confSize == 2) {
                            hostVideoParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                        } else {
                            hostVideoParams.gravity = Gravity.LEFT | Gravity.TOP;
                            hostVideoParams.topMargin = diff;
                        }
                    } else if (i == 1) {
                        if (confSize == 2) {
                            hostVideoParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        } else {
                            hostVideoParams.gravity = Gravity.RIGHT | Gravity.TOP;
                            hostVideoParams.topMargin = diff;
                        }
                    } else if (i == 2) {
                        if (confSize == 3) {
                            hostVideoParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                            hostVideoParams.bottomMargin = diff;
                        } else {
                            hostVideoParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                            hostVideoParams.bottomMargin = diff;
                        }
                    } else if (i == 3) {
                        hostVideoParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                        hostVideoParams.bottomMargin = diff;
                    }
                    srsCameraView.setLayoutParams(hostVideoParams);

                    // This slot now shows the local camera, so any stream it was playing is
                    // stopped.
                    if (videoViews.get(i).isPlaying()) {
                        videoViews.get(i).stopPlayback();
                    }

                } else {
                    videoViews.get(i).setVisibility(View.VISIBLE);
                    videoViews.get(i).player.getSurfaceView().setVisibility(View.VISIBLE);

                    videoViews.get(i).setLayoutParams(videoParams);
                    // A remote member's slot is made visible, resized, labelled with the resolved
                    // name and then plays that member's videoPath.
                    videoViews.get(i).setMobile(contact.mobile, nameResolver.getDisplayName(contact.mobile));
                    videoViews.get(i).playVideo(contact.videoPath);
                }
            } else {
                videoViews.get(i).setVisibility(View.GONE);
                videoViews.get(i).player.getSurfaceView().setVisibility(View.GONE);
                // Unused slots are GONE with 0×0 params, so they take no room in their row.
                videoViews.get(i).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                if (videoViews.get(i).isPlaying()) {
                    videoViews.get(i).stopPlayback();
                }
            }
        }

        if (!hasHostVideo) {
            // When the local user has no slot, this panel, not the camera view, is brought to the
            // front of its parent.
            bringToFront();
        }
    }

    public VideoPannel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
