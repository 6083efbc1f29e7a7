/*
 * Renders the delivery state of an outgoing chat message as a colored caption, an optional icon
 * and a brief hint about unread counts. setMessage stores the message and conversation id and runs
 * updateStatus; the nested handler re-runs it when it receives what == 0. The hint shows the first
 * time a shared preference flag allows it and reappears on rebinds of the same list row within
 * four seconds. Tapping opens the read-list screen for arrived or read messages in a conversation.
 */
package com.ralreno.oncon.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.IMMessageReadListActivity;
import com.ralreno.oncon.application.MyApplication;

/**
 * 已发送，已到达，全部已读，部分已读，已读数字，未到达视图
 *
 */
public class MsgSendStatusView extends LinearLayout implements View.OnClickListener {

    public TextView statusText, unreadTip;
    public ImageView statusIcon;
    public SIXmppMessage message;
    public String conversationId;
    /**
     * position is the list row this view is bound to. tipPosition and tipTime record the row and
     * clock time of the first hint showing, with -1 and 0 meaning none.
     */
    public int position, tipPosition = -1;
    public long tipTime = 0;

    @SuppressLint("HandlerLeak")
    public class StatusHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                MsgSendStatusView.refreshView(MsgSendStatusView.this);
            }
        }
    }

    public MsgSendStatusView(Context context) {
        super(context);
        new StatusHandler();
        this.initView();
    }

    public MsgSendStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new StatusHandler();
        this.initView();
    }

    @SuppressLint("NewApi")
    public MsgSendStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new StatusHandler();
        this.initView();
    }

    public final void initView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.message_sendstatus, this);

        statusText = (TextView) this.findViewById(R.id.memo);
        statusIcon = (ImageView) this.findViewById(R.id.icon);
        unreadTip = (TextView) this.findViewById(R.id.im_message_listitem_unreadtip);
        this.setOnClickListener(this);
    }

    /**
     * setPosition should be called before this, because updateStatus compares position with
     * tipPosition when deciding on the hint.
     */
    public void setMessage(SIXmppMessage msg, String conversationId) {
        this.message = msg;
        this.conversationId = conversationId;
        this.updateStatus();
    }

    /**
     * True after updateStatus when one of the four handled statuses set a caption, and false when
     * the caption was cleared.
     */
    public boolean statusShown = false;

    public static void refreshView(final MsgSendStatusView view) {
        view.updateStatus();
    }

    /**
     * message must be set before this runs, since its status is read first. The icon is hidden up
     * front, and only the arrived and read branches show it again, and only when a conversation id
     * is present.
     */
    public final void updateStatus() {
        this.statusIcon.setVisibility(View.GONE);
        switch (this.message.status) {
            case STATUS_SEND:
                this.statusText.setText(R.string.send);
                this.statusText.setTextColor(this.getContext().getResources()
                        .getColor(R.color.im_send));
                statusShown = true;
                break;
            case STATUS_ARRIVED:
                if (!TextUtils.isEmpty(conversationId)) {
                    this.statusText.setTextColor(this.getContext().getResources()
                            .getColor(R.color.im_noread));
                    // An empty or "0" noread_count shows the generic partly-unread text. Any other
                    // value, such as "3", is formatted into msg_sendstatus_noread.
                    if (TextUtils.isEmpty(message.noread_count)
                            || message.noread_count.equals("0")) {
                        this.statusText.setText(R.string.msg_sendstatus_partnoread);
                    } else {
                        this.statusText.setText(this.getContext().getString(
                                R.string.msg_sendstatus_noread, message.noread_count));
                        this.statusText.setTextColor(this.getContext().getResources()
                                .getColor(R.color.im_noread));
                    }
                    this.statusIcon.setVisibility(View.VISIBLE);
                } else {
                    // Without a conversation id the message is only reported as having reached the
                    // server.
                    this.statusText.setText(R.string.msg_sendstatus_toserver);
                    this.statusText.setTextColor(this.getContext().getResources()
                            .getColor(R.color.im_send));
                }
                statusShown = true;
                break;
            case STATUS_READED:
                this.statusText.setText(R.string.msg_sendstatus_readed);
                this.statusText.setTextColor(this.getContext().getResources()
                        .getColor(R.color.im_send));
                if (!TextUtils.isEmpty(this.conversationId)) {
                    this.statusIcon.setVisibility(View.VISIBLE);
                }
                statusShown = true;
                break;
            case STATUS_SEND_ERROR:
                this.statusText.setText(R.string.im_unarrived);
                this.statusText.setTextColor(Color.RED);
                statusShown = true;
                break;
            default:
                statusShown = false;
                this.statusText.setText("");
                break;
        }

        // The hint applies only to arrived messages inside a conversation; every other case hides
        // it.
        if (!TextUtils.isEmpty(this.conversationId)
                && message.status == SIXmppMessage.SendStatus.STATUS_ARRIVED) {
            Boolean firstTip = MyApplication.instance.prefHelper.preferences.getBoolean(
                    "unread_tip", true);
            // The preference defaults to true, so the first qualifying bind shows the hint,
            // records the row and time, clears the flag and schedules a hide after 4000 ms.
            if (firstTip) {
                tipPosition = position;
                tipTime = System.currentTimeMillis();
                unreadTip.setVisibility(View.VISIBLE);

                SharedPreferences.Editor editor = MyApplication.instance.prefHelper.preferences
                        .edit();
                editor.putBoolean("unread_tip", false);
                editor.apply();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        unreadTip.setVisibility(View.GONE);
                    }
                }, 1000 * 4);

            } else {
                // Later binds show the hint again only for the same row within 4000 ms. If it was
                // shown at t=1000 on row 5, a rebind of row 5 at t=3500 passes (2500 ms elapsed).
                // One at t=6000 fails, which zeroes tipTime and hides the hint.
                if (position == tipPosition && tipTime != 0 && tipTime < System.currentTimeMillis()
                        && System.currentTimeMillis() - tipTime < 1000 * 4) {
                    unreadTip.setVisibility(View.VISIBLE);

                    SharedPreferences.Editor editor = MyApplication.instance.prefHelper.preferences
                            .edit();
                    editor.putBoolean("unread_tip", false);
                    editor.apply();
                } else {
                    tipTime = 0;
                    unreadTip.setVisibility(View.GONE);
                }
            }

        } else {
            unreadTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (this.message.status) {
            case STATUS_ARRIVED:
            case STATUS_READED:
                // The context is cast to Activity to start the read list with request code 1001
                // and the conversation and message ids as extras, so it must be an Activity.
                if (!TextUtils.isEmpty(conversationId)) {
                    Intent intent = new Intent(this.getContext(), IMMessageReadListActivity.class);
                    intent.putExtra("onconid", conversationId);
                    intent.putExtra("msgId", message.id);
                    ((Activity) this.getContext()).startActivityForResult(intent, 1001);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the row used by the hint-window check in updateStatus.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
