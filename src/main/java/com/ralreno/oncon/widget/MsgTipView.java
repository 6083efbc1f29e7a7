/*
 * Shows or hides a hint strip for an outgoing message from its send status and urge status.
 * setMessage makes it visible for sent, arrived, or read-and-urged messages, then updateVisibility
 * decides. A message whose urge was read is hidden on the next loop pass. An unurged message shows
 * the hint while the urge_tip preference allows it, and again on rebinds of the same row within
 * four seconds.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.application.MyApplication;

/**
 * 催一下提示信息显示
 * 
 */
public class MsgTipView extends LinearLayout {

    public SIXmppMessage message;
    /**
     * shownPosition -1 and shownTime 0 mean this instance has not shown the hint.
     */
    public int shownPosition = -1, position;
    public long shownTime = 0;

    public MsgTipView(Context context) {
        super(context);
        this.initView();
    }

    public MsgTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MsgTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    public final void initView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.message_msg_tip, this);

        TextView tipText = (TextView) this.findViewById(R.id.tip);
    }

    public void setMessage(final SIXmppMessage msg) {
        this.message = msg;

        // Send-error and sending statuses leave visibility untouched, so the view keeps the state
        // from its previous bind.
        switch (message.status) {
            case STATUS_SEND:
                this.setVisibility(View.VISIBLE);
                updateVisibility();
                break;
            case STATUS_ARRIVED:
                this.setVisibility(View.VISIBLE);
                updateVisibility();
                break;
            case STATUS_READED:

                // A read message shows the hint only after it has been urged; UNURGE leaves
                // visibility as it was.
                switch (this.message.urgestatus) {
                    case UNURGE:
                        break;

                    default:
                        this.setVisibility(View.VISIBLE);
                        updateVisibility();
                        break;
                }

                break;
            case STATUS_SEND_ERROR:
                break;
            case STATUS_SENDTING:
                break;
        }
    }

    /**
     * Only the READED and UNURGE urge states change visibility here; other states keep the VISIBLE
     * set by setMessage.
     */
    public final void updateVisibility() {
        switch (this.message.urgestatus) {
            case READED:
                // Hidden through a posted runnable, so this runs after the setVisibility(VISIBLE)
                // that setMessage just made.
                new Handler().post(new Runnable() {
                    public void run() {
                        MsgTipView.this.setVisibility(View.GONE);
                    }
                });
                break;
            case UNURGE:
                Boolean firstTipUrge = MyApplication.instance.prefHelper.preferences.getBoolean(
                        "urge_tip", true);
                // The preference defaults to true. The first such bind records the row and time,
                // clears the flag and hides the view after 4000 ms.
                if (firstTipUrge) {
                    shownPosition = position;
                    shownTime = System.currentTimeMillis();
                    this.setVisibility(View.VISIBLE);

                    SharedPreferences.Editor editor = MyApplication.instance.prefHelper.preferences
                            .edit();
                    editor.putBoolean("urge_tip", false);
                    editor.apply();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            MsgTipView.this.setVisibility(View.GONE);
                        }
                    }, 1000 * 4);

                } else {
                    // Example: first shown at t=0 on row 2. A rebind of row 2 at t=3000 shows it
                    // again and schedules another hide. At t=4500 the window is over, so shownTime
                    // resets to 0 and the view hides.
                    if (position == shownPosition && shownTime != 0
                            && shownTime < System.currentTimeMillis()
                            && System.currentTimeMillis() - shownTime < 1000 * 4) {
                        this.setVisibility(View.VISIBLE);

                        SharedPreferences.Editor editor = MyApplication.instance.prefHelper.preferences
                                .edit();
                        editor.putBoolean("urge_tip", false);
                        editor.apply();

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                MsgTipView.this.setVisibility(View.GONE);
                            }
                        }, 1000 * 4);

                    } else {
                        shownTime = 0;
                        this.setVisibility(View.GONE);
                    }
                }
                break;

        }
    }

    /**
     * Set this before setMessage, since updateVisibility compares it with shownPosition.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
