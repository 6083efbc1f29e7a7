/*
 * Renders one voice message in a chat row and plays it through players shared by every instance: a
 * static IlbcPlayer for .amr and .caf files and a static MediaPlayer for anything else. setMessage
 * binds a message: it picks the receive or send look, resolves the local file path, reads the
 * duration, starts a download when the file is missing and sizes the bubble by duration.
 * togglePlayback starts or stops playback; starting posts to PlaybackHandler for the animation and
 * to PlayStartHandler for the actual play, and the players' completion callbacks send the reset
 * back through PlaybackHandler, whose codes are 0 animate, 1 stop icon, 2 loading, 3 idle and 4
 * refresh width. setMessage must run before playback or width updates, since those read message,
 * filePath and lowerPath.
 */
package com.ralreno.oncon.app.im.ui.audio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.androidilbc.IlbcPlayer;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.MyCollData;

import unnamed.AppConstants;
import unnamed.CommonUtils;
import unnamed.FileUtil;
import unnamed.MessageUtils;
import unnamed.MessageView;
import unnamed.PinyinUtils;

/**
 * 语音消息播放控件
 */
public class MiniIlbcPlayerView extends LinearLayout implements MessageView, IlbcPlayer.OnPlayCompleteListener,
        MediaPlayer.OnCompletionListener {
    /**
     * One instance shared by all rows, so stopPlayback on any .amr row stops whatever it is
     * playing.
     */
    public static IlbcPlayer amrPlayer = new IlbcPlayer();
    /**
     * Replaced on each prepareMediaPlayer call, so it refers to the player of the most recently
     * prepared row.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    public SIXmppMessage message = null;
    public ImageView imageView;
    public AnimationDrawable animation;
    public TextView receiveTimeText;
    public TextView sendTimeText;
    public View contentView;
    public LayoutInflater inflater;
    public ProgressBar progressBar;
    /**
     * Lower-cased filePath, set by setMessage and used for the extension check.
     */
    public String lowerPath;
    /**
     * Bubble width for a voice of up to 2 seconds; updateWidth adds to it.
     */
    public int minWidth = getResources().getDimensionPixelSize(R.dimen.im_audio_msg_w_min);
    /**
     * Whole seconds; when read through MediaPlayer the milliseconds are truncated.
     */
    public int durationSec = 0;
    public PlaybackHandler uiHandler;
    public String filePath = null;
    /**
     * Set by PlayStartHandler before starting and cleared by stopPlayback or onCompletion;
     * togglePlayback decides on this flag alone.
     */
    public boolean playing = false;
    public PlayStartHandler startHandler;

    public MiniIlbcPlayerView(Context context) {
        super(context);
        // Both handlers are created here, so they post to the looper of the constructing thread.
        startHandler = new PlayStartHandler();
        uiHandler = new PlaybackHandler();
        initViews();
    }

    public MiniIlbcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startHandler = new PlayStartHandler();
        uiHandler = new PlaybackHandler();
        initViews();
    }

    public final void initViews() {
        inflater = LayoutInflater.from(getContext());
        // Inflated without a parent and added below, so it stays the child whose layout params
        // updateWidth replaces.
        contentView = inflater.inflate(R.layout.message_audio, null);
        imageView = (ImageView)(contentView.findViewById(R.id.message_audio_image));
        progressBar = (ProgressBar)(contentView.findViewById(R.id.message_audio_progressbar));
        receiveTimeText = (TextView)(contentView.findViewById(R.id.message_audio_time_r));
        sendTimeText = (TextView)(contentView.findViewById(R.id.message_audio_time_s));
        addView(contentView);
        // This listener on the shared player releases it, unless another view's file is playing on
        // it. prepareMediaPlayer() later replaces the player and points the listener at this view.
        try {
            // isPlaying throws IllegalStateException on a released player, hence the empty catch.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });
            }
        } catch (IllegalStateException e) {
        }
    }

    //获取该消息对象
    public SIXmppMessage getMessage() {
        return message;
    }

    public final boolean isAmrFile() {
        // Requires lowerPath, so setMessage must have run first; .amr and .caf files go to
        // amrPlayer and all others to mediaPlayer.
        return lowerPath.endsWith(".amr") || lowerPath.endsWith(".caf");
    }

    //刷新该消息播放时间的显示
    //refresh duration of the message and reset item width according to it
    public final void updateWidth() {
        // Only the label on the message's side is updated, matching the one setMessage made
        // visible.
        TextView timeText = message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE ? receiveTimeText
                : sendTimeText;
        if (timeText != null) {
            timeText.setText(CommonUtils.formatDuration(durationSec));
            //计算实际宽度
            int width = minWidth;
            int dGap = getResources().getDimensionPixelSize(R.dimen.im_audio_msg_w_gap);
            // Adds one gap per second from 3 to 10 seconds, then one per 10 seconds beyond that.
            // For example, 5 s gives 3 gaps, 10 s gives 8, 11 s gives 1 + 8 = 9 and 60 s gives 14.
            if (durationSec > 2) {
                int size = (durationSec <= 10 ? (durationSec - 2) : (durationSec / 10 + 8));
                width += (size * dGap);
            }

            // New params on every call replace the bubble's width, while the height wraps its
            // content.
            contentView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    //停止播放
    @Override
    public void onComplete() {
        // Called by IlbcPlayer when an .amr or .caf file ends.
        stopPlayback();
    }

    //停止播放3GPP等格式的音频文件
    @Override
    public void onCompletion(MediaPlayer mplayer) {
        // Clears the flag and posts code 1 to reset the icon; errors from stop are ignored because
        // the file has already ended.
        playing = false;
        uiHandler.sendEmptyMessage(1);
        try {
            mplayer.stop();
        } catch (Exception e) {
        }
    }

    public void showIdle() {
        // Posted through the handler so the download callback can call these from its own thread.
        uiHandler.sendEmptyMessage(3);
    }

    public void showLoading() {
        uiHandler.sendEmptyMessage(2);
    }

    @Override
    public void finalize() {
        try {
            // Runs when this row is finalized and releases the shared player only if it is idle.
            releaseIfIdle(mediaPlayer);
        } catch (Exception e) {
        }
    }

    /** Releases the player unless a voice is playing on it (another row's), which is left to finish. */
    private static void releaseIfIdle(MediaPlayer player) {
        try {
            if (player != null && !player.isPlaying()) {
                player.release();
            }
        } catch (IllegalStateException e) {
        }
    }

    //开始播放
    public void startPlayback() {
        // Code 0 swaps the icon for the animation; the start handler then plays the file.
        uiHandler.sendEmptyMessage(0);
        startHandler.sendEmptyMessage(0);
    }

    //切换播放状态
    public synchronized void togglePlayback() {
        if (isPlaying()) {
            stopPlayback();
        } else {
            // With neither filePath nor audioPath set, the tap does nothing.
            if (filePath != null || message.audioPath != null) {
                startPlayback();
            }
        }
    }

    //停止播放
    public void stopPlayback() {
        try {
            if (playing) {
                uiHandler.sendEmptyMessage(1);
                // Cleared before stop, so the flag is already false even if stop throws.
                playing = false;
                if (isAmrFile()) {
                    amrPlayer.stop();
                } else {
                    // Stops the shared mediaPlayer, which belongs to the row prepared last.
                    mediaPlayer.stop();
                }
            }
        } catch (Exception e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    //是否处于播放状态
    public boolean isPlaying() {
        return playing;
    }

    //设置显示的内容
    public void setMessage(SIXmppMessage msg) {
        this.message = msg;
        try {
            //根据触发源重设样式
            if (msg.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {//receive message
                ((LinearLayout)(contentView)).setGravity(Gravity.LEFT);
                imageView.setImageResource(R.drawable.media_play_l);
                animation = (AnimationDrawable)(getResources().getDrawable(R.drawable.audio_play_l));
                // The animation stays hidden until code 0 puts it into imageView.
                animation.setVisible(false, false);
                receiveTimeText.setVisibility(VISIBLE);
                sendTimeText.setVisibility(GONE);
            } else if (msg.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {//send message
                ((LinearLayout)(contentView)).setGravity(Gravity.RIGHT);
                imageView.setImageResource(R.drawable.media_play);
                animation = (AnimationDrawable)(getResources().getDrawable(R.drawable.audio_play));
                animation.setVisible(false, false);
                receiveTimeText.setVisibility(GONE);
                sendTimeText.setVisibility(VISIBLE);
            }

            //确定本地文件路径
            filePath = PinyinUtils.isEmpty(msg.audioPath) ? IMDataDB.FILE_TEMP_DIC + msg.audioFileId : msg.audioPath;
            lowerPath = filePath.toLowerCase();

            if (isAmrFile()) {
                durationSec = MessageUtils.getAudioDuration(filePath);
            } else {
                // Reading the duration of other formats needs a prepared MediaPlayer;
                // prepareMediaPlayer logs its own errors, for example when the file is not there
                // yet.
                prepareMediaPlayer();
            }

            /* 文件不存在就下载 */
            if (!FileUtil.fileExists(filePath)) {
                showLoading();//显示进度条
                msg.downloadFile(MyApplication.instance, SIXmppMessage.DownloadType.TYPE_AUDIO, new SIXmppMessage.OnDownloadFileFinishListener() {
                    @Override
                    public void onDownloadFinish(SIXmppMessage message, boolean suc) {
                        //文件存在才更新时长
                        if (suc && FileUtil.fileExists(filePath)) {
                            // The download ends on a thread of its own (no looper): the duration is read on the view's handler.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    durationSec = MessageUtils.getAudioDuration(filePath);
                                    Message msg = new Message();
                                    msg.what = 4;
                                    msg.obj = durationSec;
                                    uiHandler.sendMessage(msg);
                                }
                            });
                        }
                        // Called whether or not the download succeeded; code 3 hides the progress
                        // bar and re-reads the duration from message.audioPath.
                        showIdle();
                    }
                });
            }
            // Sizes the bubble with the duration known now; the download path corrects it later
            // through code 4.
            updateWidth();
        } catch (Exception e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    //收藏数据信息转换成XMPPMessage消息
    public SIXmppMessage fromCollData(MyCollData data) {
        // Builds a received-style message from favourite data; it is not bound to this view until
        // passed to setMessage.
        SIXmppMessage message = new SIXmppMessage();
        message.sourceType = SIXmppMessage.SourceType.RECEIVE_MESSAGE;
        message.audioFileId = data.voiceFileId;
        message.audioPath = data.voicePath;
        return message;
    }

    public final void prepareMediaPlayer() {
        try {
            // rebinding a row must not cut off the voice another row is playing
            releaseIfIdle(mediaPlayer);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            // getDuration returns ms, so 7800 ms gives 7.
            durationSec = mediaPlayer.getDuration() / 1000;
            // A stopped MediaPlayer needs prepare() again before start, which PlayStartHandler
            // does.
            mediaPlayer.stop();
            // This row's onCompletion now handles the end of playback, replacing the releasing
            // listener set in initViews.
            mediaPlayer.setOnCompletionListener(MiniIlbcPlayerView.this);
        } catch (Exception e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    public static void refreshWidth(MiniIlbcPlayerView view) {
        view.updateWidth();
    }

    public class PlayStartHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (filePath != null) {
                    // Set before playing so that a toggle during start already counts as playing.
                    playing = true;
                    if (isAmrFile()) {
                        amrPlayer.play(filePath, MiniIlbcPlayerView.this);
                    } else {
                        // A fresh player for each play, so this row's file is used even if another
                        // row was prepared last.
                        prepareMediaPlayer();
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    }
                }
            } catch (Exception e) {
                Log.error(AppConstants.defaultError, e.getMessage(), e);
            }
        }
    }

    public class PlaybackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Code 0 shows and starts the animation drawable in place of the play icon.
                    imageView.setImageDrawable(animation);
                    animation.start();
                    break;
                case 1:
                    animation.stop();
                    // Code 1 stops the animation and restores the static play icon for the
                    // message's side.
                    if (message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
                        imageView.setImageResource(R.drawable.media_play_l);
                    } else {
                        imageView.setImageResource(R.drawable.media_play);
                    }
                    break;
                case 2:
                    // Code 2 shows the progress bar in place of the icon.
                    imageView.setVisibility(GONE);
                    progressBar.setVisibility(VISIBLE);
                    break;
                case 3:
                    imageView.setVisibility(VISIBLE);
                    progressBar.setVisibility(GONE);
                    // Checks message.audioPath rather than the filePath built from the file id; if
                    // that file is absent, durationSec becomes 0 and the width falls back to the
                    // minimum.
                    if (FileUtil.fileExists(message.audioPath)) {
                        // new Handler() binds to this handler's thread, so the duration read runs
                        // later on the same looper, after this message finishes.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                durationSec = MessageUtils.getAudioDuration(message.audioPath);
                                Message msg = new Message();
                                msg.what = 4;
                                msg.obj = durationSec;
                                uiHandler.sendMessage(msg);
                            }
                        });
                    } else {
                        durationSec = 0;
                        refreshWidth(MiniIlbcPlayerView.this);
                    }
                    break;
                case 4:
                    // Code 4's obj holds the duration, but the width is computed from the
                    // durationSec field.
                    refreshWidth(MiniIlbcPlayerView.this);
                    break;
            }
        }
    }
}
