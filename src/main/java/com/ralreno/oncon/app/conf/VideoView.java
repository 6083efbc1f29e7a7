/*
 * Plays one member's live stream in a PLVideoView, with a head image, a name label, a loading
 * indicator and a camera-closed label layered over it. Each constructor sets mobile and videoPath
 * to empty strings, builds the player listeners and then calls initView. initView inflates the
 * layout, configures the player and registers those listeners. Callers switch between states:
 * showPlaceholder and setMobile set the shown member; hideCamera, showClosedState and showLoading
 * stop a running stream; setCameraOpen starts one. videoPath records the stream handed to the
 * player, and pausePlayback and resumePlayback act only while it is non-empty.
 */
package com.ralreno.oncon.app.conf;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnAudioFrameListener;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoFrameListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.loadingdrawable.LoadingView;

import net.ossrs.yasea.Constants;

import unnamed.NetworkHelper;

public class VideoView extends FrameLayout {
    public FrameLayout rootLayout;
    public PLVideoView player;
    public MemHeadView memHead;
    public LoadingView loadingView;
    public TextView nameView;
    /**
     * Number currently displayed; compared in setMobile and showPlaceholder to skip repeat calls.
     */
    public String mobile;
    /**
     * URL last handed to the player by playVideo; empty means nothing was started, or the last
     * stream was stopped while playing or through stopPlayback.
     */
    public String videoPath;
    public TextView closedView;
    /**
     * True after showPlaceholder and false after setMobile. Each method skips a repeat call for
     * the same number only when the other has not run in between.
     */
    public boolean mobileShown;

    public static String logTag = "PLDroidPlayer";
    /**
     * Computed once, when the class is loaded, from the external storage directory.
     */
    public static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String pldroidDir = externalRoot + "/PLDroidPlayer";

    /**
     * Created on the first IO error and then reused by every later error callback on this view.
     */
    public NetworkHelper networkMonitor;

    public VideoView(Context context) {
        super(context);
        // Empty rather than null, so the first comparisons in setMobile, showPlaceholder and
        // playVideo run against an empty string.
        this.mobile = "";
        this.videoPath = "";
        this.mobileShown = false;
        new ViewHandler();
        // The listeners must exist before initView, which passes each one to the player; if they
        // were assigned after it, the player would be given null.
        this.infoListener = new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                // These callbacks log only when Constants.canLog() allows it, while errors below
                // are logged every time.
                if (Constants.canLog()) {
                    Log.debug(logTag, "OnInfo, what = " + what + ", extra = " + extra);
                }
            }
        };
        this.errorListener = new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode) {
                Log.error(logTag, "Error happened, errorCode = " + errorCode);
                // IO error: only unhandled when neither mobile data nor wifi is connected
                if (errorCode != -4 && errorCode == -3) {
                    if (networkMonitor == null) {
                        // The helper is built from the application instance, not from this view's
                        // context.
                        networkMonitor = new NetworkHelper(MyApplication.instance);
                    }

                    Log.error(logTag, "IO Error!");
                    if (!networkMonitor.isMobileConnected() && !networkMonitor.isWifiConnected()) {
                        return false;
                    }
                }

                // Every code other than -3 returns true, and so does -3 while either connection is
                // up. Example: -3 with wifi connected gives true, -3 with neither wifi nor mobile
                // data gives false, and -2 gives true.
                return true;
            }
        };
        this.completionListener = new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                if (Constants.canLog()) {
                    Log.debug(logTag, "Play Completed !");
                }
            }
        };
        this.bufferingListener = new PLOnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int percent) {
                if (Constants.canLog()) {
                    Log.debug(logTag, "onBufferingUpdate: " + percent);
                }
            }
        };
        this.sizeChangedListener = new PLOnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                if (Constants.canLog()) {
                    Log.debug(logTag, "onVideoSizeChanged: width = " + width + ", height = " + height);
                }
            }
        };
        this.videoFrameListener = new PLOnVideoFrameListener() {
            @Override
            public void onVideoFrameAvailable(byte[] data, int size, int width, int height, int format, long ts) {
                if (Constants.canLog()) {
                    Log.debug(logTag, "onVideoFrameAvailable: " + size + ", " + width + " x "
                            + height + ", " + format + ", " + ts);
                }
            }
        };
        this.audioFrameListener = new PLOnAudioFrameListener() {
            @Override
            public void onAudioFrameAvailable(byte[] data, int size, int samplerate, int channels, int datawidth, long ts) {
                if (Constants.canLog()) {
                    Log.debug(logTag, "onAudioFrameAvailable: " + size + ", " + samplerate + ", "
                            + channels + ", " + datawidth + ", " + ts);
                }
            }
        };
        // Must stay last, because it reads the listener fields assigned above.
        initView();
    }

    private void setPosition(int position) {
        player.setVerticalScrollbarPosition(position);
    }

    /**
     * Being final, it cannot be overridden, so every constructor runs exactly this setup.
     */
    public final void initView() {
        // Inflates app_conf_video_view into this frame; each findViewById below depends on ids in
        // that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.app_conf_video_view, this);

        rootLayout = findViewById(R.id.video_root);
        player = findViewById(R.id.video);
        // Places the player's surface above other media surfaces in the same window, such as
        // another video or camera surface.
        player.getSurfaceView().setZOrderMediaOverlay(true);
        memHead = findViewById(R.id.memhead);
        memHead.headView.showStatus = false;
        loadingView = findViewById(R.id.loading);
        nameView = findViewById(R.id.name);
        closedView = findViewById(R.id.cameraClosed);

        // The player is given loadingView as its buffering indicator and memHead as its cover
        // view, so both views are driven by the player as well as by the visibility calls in this
        // class.
        player.setBufferingIndicator(loadingView);
        player.setCoverView(memHead);

        // These options are set before any setVideoPath, and only playVideo calls setVideoPath, so
        // every stream opened here uses them.
        AVOptions options = new AVOptions();
        options.setInteger(
                "log-level",
                Constants.LOG_LIVE_LIB);
        options.setInteger(
                "timeout",
                10000);
        options.setInteger(
                "mediacodec",
                0);
        options.setInteger(
                "live-streaming",
                1);
        options.setString(
                "dns-server",
                "127.0.0.1");

        player.setAVOptions(options);
        player.setOnInfoListener(infoListener);
        player.setOnVideoSizeChangedListener(sizeChangedListener);
        player.setOnBufferingUpdateListener(bufferingListener);
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        player.setOnVideoFrameListener(videoFrameListener);
        player.setOnAudioFrameListener(audioFrameListener);
        // Looping is off, so a finished stream stays stopped and only the completion log runs.
        player.setLooping(false);
        player.setDisplayAspectRatio(1);
    }

    /**
     * Same setup as the single-argument constructor: empty strings first, then the listeners, then
     * initView last.
     */
    public VideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mobile = "";
        this.videoPath = "";
        this.mobileShown = false;
        new ViewHandler();
        this.infoListener = new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                if (Constants.canLog()) {
                    Log.debug(logTag, "OnInfo, what = " + what + ", extra = " + extra);
                }
            }
        };
        this.errorListener = new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode) {
                Log.error(logTag, "Error happened, errorCode = " + errorCode);
                // IO error: only unhandled when neither mobile data nor wifi is connected
                if (errorCode != -4 && errorCode == -3) {
                    if (networkMonitor == null) {
                        networkMonitor = new NetworkHelper(MyApplication.instance);
                    }

                    Log.error(logTag, "IO Error!");
                    if (!networkMonitor.isMobileConnected() && !networkMonitor.isWifiConnected()) {
                        return false;
                    }
                }

                return true;
            }
        };
        this.completionListener = new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                if (Constants.canLog()) {
                    Log.debug(logTag, "Play Completed !");
                }
            }
        };
        this.bufferingListener = new PLOnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int percent) {
                if (Constants.canLog()) {
                    Log.debug(logTag, "onBufferingUpdate: " + percent);
                }
            }
        };
        this.sizeChangedListener = new PLOnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                if (Constants.canLog()) {
                    Log.debug(logTag, "onVideoSizeChanged: width = " + width + ", height = " + height);
                }
            }
        };
        this.videoFrameListener = new PLOnVideoFrameListener() {
            @Override
            public void onVideoFrameAvailable(byte[] data, int size, int width, int height, int format, long ts) {
                if (Constants.canLog()) {
                    Log.debug(logTag, "onVideoFrameAvailable: " + size + ", " + width + " x "
                            + height + ", " + format + ", " + ts);
                }
            }
        };
        this.audioFrameListener = new PLOnAudioFrameListener() {
            @Override
            public void onAudioFrameAvailable(byte[] data, int size, int samplerate, int channels, int datawidth, long ts) {
                if (Constants.canLog()) {
                    Log.debug(logTag, "onAudioFrameAvailable: " + size + ", " + samplerate + ", "
                            + channels + ", " + datawidth + ", " + ts);
                }
            }
        };
        initView();
    }

    /**
     * Repeats the single-argument setup in the same order; initView must still run after the
     * listeners are assigned.
     */
    public VideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mobile = "";
        this.videoPath = "";
        this.mobileShown = false;
        new ViewHandler();
        this.infoListener = new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                if (Constants.canLog()) {
                    Log.debug(logTag, "OnInfo, what = " + what + ", extra = " + extra);
                }
            }
        };
        this.errorListener = new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode) {
                Log.error(logTag, "Error happened, errorCode = " + errorCode);
                // IO error: only unhandled when neither mobile data nor wifi is connected
                if (errorCode != -4 && errorCode == -3) {
                    if (networkMonitor == null) {
                        networkMonitor = new NetworkHelper(MyApplication.instance);
                    }

                    Log.error(logTag, "IO Error!");
                    if (!networkMonitor.isMobileConnected() && !networkMonitor.isWifiConnected()) {
                        return false;
                    }
                }

                return true;
            }
        };
        this.completionListener = new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                if (Constants.canLog()) {
                    Log.debug(logTag, "Play Completed !");
                }
            }
        };
        this.bufferingListener = new PLOnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int percent) {
                if (Constants.canLog()) {
                    Log.debug(logTag, "onBufferingUpdate: " + percent);
                }
            }
        };
        this.sizeChangedListener = new PLOnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                if (Constants.canLog()) {
                    Log.debug(logTag, "onVideoSizeChanged: width = " + width + ", height = " + height);
                }
            }
        };
        this.videoFrameListener = new PLOnVideoFrameListener() {
            @Override
            public void onVideoFrameAvailable(byte[] data, int size, int width, int height, int format, long ts) {
                if (Constants.canLog()) {
                    Log.debug(logTag, "onVideoFrameAvailable: " + size + ", " + width + " x "
                            + height + ", " + format + ", " + ts);
                }
            }
        };
        this.audioFrameListener = new PLOnAudioFrameListener() {
            @Override
            public void onAudioFrameAvailable(byte[] data, int size, int samplerate, int channels, int datawidth, long ts) {
                if (Constants.canLog()) {
                    Log.debug(logTag, "onAudioFrameAvailable: " + size + ", " + samplerate + ", "
                            + channels + ", " + datawidth + ", " + ts);
                }
            }
        };
        initView();
    }

    public void setMobile(final String mobile, final String name) {
        // Skips the work only when mobileShown is false and the number equals the current one;
        // otherwise it clears mobileShown and redraws. Example: after showPlaceholder("A"),
        // setMobile("A") runs because mobileShown is true, and a second setMobile("A") returns at
        // once.
        if (mobileShown || !mobile.equals(this.mobile)) {
            mobileShown = false;
        } else {
            return;
        }

        // Unlike showPlaceholder, it hands the number to the head view instead of setting the
        // default image; playback is not touched.
        memHead.headView.setMobile(mobile);
        nameView.setText(name);
        this.mobile = mobile;
    }

    public void showPlaceholder(final String mobile, String name) {
        // Returns early only for the same number while mobileShown is still true. A different
        // number, or a call following setMobile, always redraws the default image and the name.
        if (mobileShown && mobile.equals(this.mobile)) {
            return;
        } else {
            mobileShown = true;
        }

        memHead.headView.setImageResource(R.drawable.app_conf_mem_head);
        nameView.setText(name);
        this.mobile = mobile;
    }

    public void pausePlayback() {
        // The guard means the player is paused only after playVideo stored a path and no stop has
        // cleared it.
        if (!TextUtils.isEmpty(videoPath)) {
            player.pause();
        }
    }

    public void resumePlayback() {
        // Calls player.start on the path already set; with an empty videoPath nothing happens.
        if (!TextUtils.isEmpty(videoPath)) {
            player.start();
        }
    }

    /**
     * Shows the camera-closed label over the head image and stops a running stream. Unlike
     * hideCamera, it leaves the player surface's visibility as it was.
     */
    public void showClosedState() {
        closedView.setVisibility(View.VISIBLE);

        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }

        // The head image is only switched on here, never off, so it stays over the surface until
        // playback hides it.
        if (memHead.getVisibility() == View.GONE) {
            memHead.setVisibility(View.VISIBLE);
        }

        // videoPath is cleared only when the player was playing. A paused stream therefore keeps
        // its path, and resumePlayback could still start it.
        if (player.isPlaying()) {
            player.stopPlayback();
            videoPath = "";
        }
    }

    public void hideCamera() {
        // Same steps as showClosedState, except that the closed label is hidden and the surface is
        // made invisible, leaving only the head image.
        closedView.setVisibility(View.GONE);

        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }

        if (memHead.getVisibility() == View.GONE) {
            memHead.setVisibility(View.VISIBLE);
        }

        // INVISIBLE keeps the surface's layout space, so the frame does not change size when the
        // camera is hidden.
        player.getSurfaceView().setVisibility(View.INVISIBLE);
        if (player.isPlaying()) {
            player.stopPlayback();
            videoPath = "";
        }
    }

    /**
     * Hides the closed label and the loading view, brings back the head image and stops any
     * running stream. The loading indicator is made visible only by playVideo, not here.
     */
    public void showLoading() {
        closedView.setVisibility(View.GONE);

        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }

        if (memHead.getVisibility() == View.GONE) {
            memHead.setVisibility(View.VISIBLE);
        }

        if (player.isPlaying()) {
            player.stopPlayback();
            videoPath = "";
        }
    }

    /**
     * Unlike the state methods, it stops the player unconditionally and always empties videoPath,
     * so later pause and resume calls do nothing.
     */
    public void stopPlayback() {
        player.stopPlayback();
        videoPath = "";
    }

    public void setCameraOpen(String playVideo) {
        closedView.setVisibility(View.GONE);
        // Makes the surface visible again after hideCamera set it INVISIBLE, then passes the URL
        // on.
        player.getSurfaceView().setVisibility(View.VISIBLE);
        playVideo(playVideo);
    }

    public void playVideo(String path) {
        // Reopens the stream only when the path differs from videoPath or the player is not
        // playing. Example: calling twice with the same URL while it plays does nothing the second
        // time; after a pause, the same URL is set again and started.
        if (!path.equals(videoPath) || !player.isPlaying()) {
            memHead.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            player.setVideoPath(path);
            // videoPath is stored before start, so pausePlayback already works while the stream is
            // still opening.
            videoPath = path;
            player.start();
        }
    }

    /**
     * Message 1001 hides the head image and loading view, 1002 shows both again, and any other
     * code is ignored; messages are handled on the looper of the thread that created the handler.
     */
    public class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    memHead.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    break;

                case 1002:
                    memHead.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Assigned in every constructor before initView registers them with the player; assigning a
     * new listener to one of these fields later does not re-register it.
     */
    public PLOnInfoListener infoListener;
    public PLOnErrorListener errorListener;
    public PLOnCompletionListener completionListener;
    public PLOnBufferingUpdateListener bufferingListener;
    public PLOnVideoSizeChangedListener sizeChangedListener;
    public PLOnVideoFrameListener videoFrameListener;
    public PLOnAudioFrameListener audioFrameListener;

    /**
     * Reports the player's own state, which can differ from whether videoPath is empty.
     */
    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Same order as the other constructors: empty strings, then listeners, then initView.
     */
    @TargetApi(21)
    public VideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mobile = "";
        this.videoPath = "";
        this.mobileShown = false;
        new ViewHandler();
        this.infoListener = new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                if (Constants.canLog()) {
                    Log.debug(logTag, "OnInfo, what = " + what + ", extra = " + extra);
                }
            }
        };
        this.errorListener = new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode) {
                Log.error(logTag, "Error happened, errorCode = " + errorCode);
                // IO error: only unhandled when neither mobile data nor wifi is connected
                if (errorCode != -4 && errorCode == -3) {
                    if (networkMonitor == null) {
                        networkMonitor = new NetworkHelper(MyApplication.instance);
                    }

                    Log.error(logTag, "IO Error!");
                    if (!networkMonitor.isMobileConnected() && !networkMonitor.isWifiConnected()) {
                        return false;
                    }
                }

                return true;
            }
        };
        this.completionListener = new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                if (Constants.canLog()) {
                    Log.debug(logTag, "Play Completed !");
                }
            }
        };
        this.bufferingListener = new PLOnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int percent) {
                if (Constants.canLog()) {
                    Log.debug(logTag, "onBufferingUpdate: " + percent);
                }
            }
        };
        this.sizeChangedListener = new PLOnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                if (Constants.canLog()) {
                    Log.debug(logTag, "onVideoSizeChanged: width = " + width + ", height = " + height);
                }
            }
        };
        this.videoFrameListener = new PLOnVideoFrameListener() {
            @Override
            public void onVideoFrameAvailable(byte[] data, int size, int width, int height, int format, long ts) {
                if (Constants.canLog()) {
                    Log.debug(logTag, "onVideoFrameAvailable: " + size + ", " + width + " x "
                            + height + ", " + format + ", " + ts);
                }
            }
        };
        this.audioFrameListener = new PLOnAudioFrameListener() {
            @Override
            public void onAudioFrameAvailable(byte[] data, int size, int samplerate, int channels, int datawidth, long ts) {
                if (Constants.canLog()) {
                    Log.debug(logTag, "onAudioFrameAvailable: " + size + ", " + samplerate + ", "
                            + channels + ", " + datawidth + ", " + ts);
                }
            }
        };
        initView();
    }
}
