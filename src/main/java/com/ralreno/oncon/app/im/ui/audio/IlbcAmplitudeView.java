/*
 * Shows a recording overlay whose microphone level bars, title text and cancel icon follow an
 * attached IlbcRecorder. startRecording makes the view visible and starts a background thread
 * (run). Every 100 ms that thread shifts the amplitude history, reads the recorder's duration and
 * volume, and posts codes 100, 101 and 102 to AmplitudeHandler, which updates the widgets on the
 * handler's thread. showCancelState, resetIfCancelled and resetToNormal switch the title and icons
 * between the normal and cancel looks. stopRecording and finishRecording set the flag that ends
 * the poll loop, and setIlbcRecorder must be called before startRecording because run reads the
 * recorder's duration and volume on every tick.
 */
package com.ralreno.oncon.app.im.ui.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidilbc.IlbcRecorder;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import unnamed.StringBuildUtils;

/**
 * 录音控件
 */
public class IlbcAmplitudeView extends LinearLayout implements Runnable {

    /**
     * NORMAL lets setLevel move the bars; CANCEL is set by showCancelState and hides the mic
     * layout; LEFT is set by the handler in the last seconds, after which setLevel stops updating
     * the bars and resetIfCancelled leaves the state alone.
     */
    public enum RecordState {
        NORMAL, CANCEL, LEFT
    }

    /**
     * Once the polled duration reaches this many ms, each tick also sends code 102.
     */
    public int maxDurationMs = 60000;
    /**
     * Code 102 shows the too-short toast only while duration is below this.
     */
    public int minDurationMs = 1000;
    /**
     * The countdown title appears only while the remaining whole seconds are between 1 and this
     * value inclusive.
     */
    public int leftWarningSec = 10;
    /**
     * Recorder duration in ms, written by the poll thread each tick and read by AmplitudeHandler
     * on its own thread.
     */
    public long duration = 0;
    public RecordState state = RecordState.NORMAL;
    /**
     * Rolling history of the last 13 recorder amplitudes, with index 0 the newest; run shifts it
     * on each tick.
     */
    public float[] amplitudes = new float[13];//记录振幅

    /**
     * The poll thread of the current session; run keeps looping only while it is the running
     * thread.
     */
    public Thread thread;
    /**
     * Set by stopRecording and finishRecording and cleared by startRecording; run checks it before
     * each tick, so the loop ends at most one 100 ms sleep later.
     */
    public boolean stopped = false;
    /**
     * Kept in a field so startRecording can cancel the delayed hide that finishRecording posts.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };
    public IlbcRecorder recorder = null;
    /**
     * Created in initViews, so it is bound to the looper of the thread that constructs the view;
     * every widget update from the poll thread goes through it.
     */
    public AmplitudeHandler handler;
    public View micLayout;
    public View levelBar1;
    public View levelBar2;
    public View levelBar3;
    public View levelBar4;
    public View levelBar5;
    public View levelBar6;
    public ImageView cancelIcon;
    public TextView titleText;

    public IlbcAmplitudeView(Context context) {
        super(context);
        initViews();
    }

    public IlbcAmplitudeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public IlbcAmplitudeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /** 更新录音时显示的音量条 */
    public static void updateLevel(IlbcAmplitudeView amplitudeView, double amplitude) {
        amplitudeView.setLevel(amplitude);
    }

    /**
     * Bar 1 is always lit, and one more bar is lit per 10 units of amplitude, up to six. For
     * example, 35 falls in the >= 30 branch, so bars 1–4 show and bars 5–6 are invisible. Nothing
     * changes unless micLayout exists and state is NORMAL, so the bars freeze in the cancel and
     * countdown states.
     */
    private void setLevel(double amplitude) {
        if (micLayout != null && state == RecordState.NORMAL) {
            levelBar1.setVisibility(View.VISIBLE);
            if (amplitude >= 50.0) {
                levelBar2.setVisibility(View.VISIBLE);
                levelBar3.setVisibility(View.VISIBLE);
                levelBar4.setVisibility(View.VISIBLE);
                levelBar5.setVisibility(View.VISIBLE);
                levelBar6.setVisibility(View.VISIBLE);
            } else if (amplitude >= 40.0) {
                levelBar2.setVisibility(View.VISIBLE);
                levelBar3.setVisibility(View.VISIBLE);
                levelBar4.setVisibility(View.VISIBLE);
                levelBar5.setVisibility(View.VISIBLE);
                levelBar6.setVisibility(View.INVISIBLE);
            } else if (amplitude >= 30.0) {
                levelBar2.setVisibility(View.VISIBLE);
                levelBar3.setVisibility(View.VISIBLE);
                levelBar4.setVisibility(View.VISIBLE);
                levelBar5.setVisibility(View.INVISIBLE);
                levelBar6.setVisibility(View.INVISIBLE);
            } else if (amplitude >= 20.0) {
                levelBar2.setVisibility(View.VISIBLE);
                levelBar3.setVisibility(View.VISIBLE);
                levelBar4.setVisibility(View.INVISIBLE);
                levelBar5.setVisibility(View.INVISIBLE);
                levelBar6.setVisibility(View.INVISIBLE);
            } else if (amplitude >= 10.0) {
                levelBar2.setVisibility(View.VISIBLE);
                levelBar3.setVisibility(View.INVISIBLE);
                levelBar4.setVisibility(View.INVISIBLE);
                levelBar5.setVisibility(View.INVISIBLE);
                levelBar6.setVisibility(View.INVISIBLE);
            } else {
                levelBar2.setVisibility(View.INVISIBLE);
                levelBar3.setVisibility(View.INVISIBLE);
                levelBar4.setVisibility(View.INVISIBLE);
                levelBar5.setVisibility(View.INVISIBLE);
                levelBar6.setVisibility(View.INVISIBLE);
            }
        }
    }

    /** 重设图标样式 */
    public void resetIfCancelled() {
        // Only the cancel look is undone; LEFT and NORMAL are left as they are.
        if (state != RecordState.CANCEL) {
            return;
        }
        resetToNormal();
    }

    /** 初始化控件 */
    public final void initViews() {
        // Inflates into this view itself, so the findViewById calls below find the layout's
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_recordbutton_im, this);
        cancelIcon = (ImageView)this.findViewById(R.id.cancel_iv);
        micLayout = this.findViewById(R.id.mic_layout);
        levelBar1 = this.findViewById(R.id.level1);
        levelBar2 = this.findViewById(R.id.level2);
        levelBar3 = this.findViewById(R.id.level3);
        levelBar4 = this.findViewById(R.id.level4);
        levelBar5 = this.findViewById(R.id.level5);
        levelBar6 = this.findViewById(R.id.level6);
        titleText = (TextView)this.findViewById(R.id.zeffect_recordbutton_dialog_title_tv);
        for (int i = 0; i < amplitudes.length; i++) {
            amplitudes[i] = 0;
        }
        handler = new AmplitudeHandler();
    }

    public final void resetToNormal() {
        state = RecordState.NORMAL;
        titleText.setText(getContext().getString(
                cn.zeffectn.view.recordbutton.R.string.zeffect_recordbutton_finger_up_to_cancal_send));
        // Background colour 0 is fully transparent; the top margin is changed on the existing
        // layout params object rather than by setting new params.
        titleText.setBackgroundColor(0);
        LayoutParams params = (LayoutParams)titleText.getLayoutParams();
        params.topMargin = 0;
        cancelIcon.setVisibility(View.GONE);
        micLayout.setVisibility(View.VISIBLE);
    }

    /** 开始录音 */
    public void startRecording() {
        // Cleared before the new thread starts so the new loop passes its first check.
        stopped = false;
        // Cancels a hide still pending from an earlier finishRecording, which would otherwise hide
        // this new session up to one second later.
        handler.removeCallbacks(hideRunnable);
        // A fresh array drops the previous session's history.
        amplitudes = new float[13];
        setVisibility(View.VISIBLE);
        resetToNormal();
        // Each start creates a new polling thread that runs until `stopped` is set or it is
        // replaced by a newer thread.
        thread = new Thread(this);
        thread.start();
    }

    /** 结束录音 */
    public void stopRecording() {
        // The poll loop ends on its next check, while the view hides at once.
        stopped = true;
        setVisibility(View.GONE);
    }

    /** 显示取消录音状态 */
    public void showCancelState() {
        // Repeated calls while already in the cancel state change nothing.
        if (state == RecordState.CANCEL) {
            return;
        }
        state = RecordState.CANCEL;
        titleText.setText(getContext().getString(
                cn.zeffectn.view.recordbutton.R.string.zeffect_recordbutton_releasing_finger_to_cancal_send));
        titleText.setBackgroundResource(R.drawable.bg_recordbutton_cancel);
        LayoutParams params = (LayoutParams)titleText.getLayoutParams();
        // The same in-place margin change as in resetToNormal, but using the dp16 dimension
        // instead of 0.
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp16);
        cancelIcon.setVisibility(View.VISIBLE);
        micLayout.setVisibility(View.GONE);
    }

    /** 结束录音 */
    public void finishRecording() {
        // Stops the poll loop, shows the record_time_short text with the cancel icon, and hides
        // the whole view 1000 ms later through hideRunnable unless startRecording cancels it
        // first.
        stopped = true;
        titleText.setText(getContext().getString(R.string.record_time_short));
        titleText.setBackgroundColor(0);
        LayoutParams params = (LayoutParams)titleText.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp16);
        cancelIcon.setVisibility(View.VISIBLE);
        micLayout.setVisibility(View.GONE);
        handler.postDelayed(hideRunnable, 1000);
    }

    //Getter & Setter
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setIlbcRecorder(IlbcRecorder recorder) {
        this.recorder = recorder;
    }

    public class AmplitudeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Code 100 carries the boxed volume from recorder.getVolume() as its obj.
                    double val = (double)msg.obj;
                    updateLevel(IlbcAmplitudeView.this, val);
                    break;

                case 101:
                    // 最长录音60秒，计算剩余秒数
                    int remaining = 60 - (int) duration / 1000;

                    // The cast applies to duration before the division, so the result is in whole
                    // seconds. For example, 52300 ms gives 52 and remaining 8, which with
                    // leftWarningSec 10 switches to LEFT and shows the countdown. At 60000 ms or
                    // more, remaining is 0 or below and the title is left unchanged.
                    if (remaining <= leftWarningSec && remaining > 0) {
                        state = RecordState.LEFT;
                        titleText.setText(getContext().getString(R.string.zeffect_recordbutton_time_left, StringBuildUtils.formatNumber(remaining, "")));
                    }
                    break;
                case 102:
                    // The toast is shown only when duration, read when the message is handled, is
                    // below minDurationMs; otherwise code 102 does nothing here.
                    if (duration < minDurationMs) {
                        Toast.makeText(
                                getContext(),
                                getContext()
                                        .getResources()
                                        .getString(
                                                cn.zeffectn.view.recordbutton.R.string.zeffect_recordbutton_time_too_short),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void run() {
        try {

            // The loop ends when stopped is set or when a newer startRecording has replaced thread
            // with another thread.
            while (!stopped && thread == Thread.currentThread()) {
                // Walks from index 12 down to 0 so each slot copies its lower neighbour before
                // that neighbour is overwritten; slot 0 then takes the new reading, or 0 without a
                // recorder. After three ticks with readings a, b and c, slots 0–2 hold c, b, a.
                for (int i = amplitudes.length; --i >= 0;) {
                    if (i == 0) {
                        if (recorder != null) {
                            amplitudes[i] = recorder.getRecordAmplitude();
                        } else {
                            amplitudes[i] = 0;
                        }
                    } else {
                        amplitudes[i] = amplitudes[i - 1];
                    }
                }

                duration = recorder.getRecordDuration();
                // Once the limit is reached, code 102 is sent on every tick rather than once; code
                // 101 is sent on every tick to refresh the countdown.
                if (duration >= maxDurationMs) {
                    handler.sendEmptyMessage(102);
                }
                handler.sendEmptyMessage(101);

                // The volume, not the amplitude history, is what drives the level bars through
                // code 100.
                double mAmplitude = recorder.getVolume();
                handler.obtainMessage(100, mAmplitude).sendToTarget();
                // The sleep sets the 100 ms tick; an interrupt lands in the catch below and ends
                // the thread.
                Thread.sleep(100);
            }
        } catch (Exception e) {
            // Any exception from the recorder or the sleep is logged and ends polling for this
            // session.
            Log.error(e);
        }
    }
}
