/*
 * Shows the urge state of an outgoing one-to-one message as a caption and lets the user start an
 * urge by tapping it. setMessage sets visibility from the send status; when visible, updateText
 * maps the urge status to one of three captions. onClick acts only while the caption equals the
 * urge string, and then opens the urge screen for this message and its single receiver.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.MsgUrgeActivity;

import java.util.ArrayList;

/**
 * 催一下，已催，催后已读提示视图
 * 
 */
public class MsgUrgeStatusView extends LinearLayout implements View.OnClickListener {

    public TextView statusText;
    public SIXmppMessage message;
    public String receiverId;

    public MsgUrgeStatusView(Context context) {
        super(context);
        this.initView();
    }

    public MsgUrgeStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MsgUrgeStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    public final void initView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.message_urgestatus, this);

        this.setOnClickListener(this);
        statusText = (TextView) this.findViewById(R.id.memo);
    }

    /**
     * Send-error, sending and recalled messages hide the view, as does a read message that was
     * never urged. A status outside the listed cases leaves visibility and text unchanged.
     */
    public void setMessage(SIXmppMessage msg, String receiverId) {
        this.message = msg;
        this.receiverId = receiverId;

        switch (this.message.status) {
            case STATUS_SEND:
                setVisibility(View.VISIBLE);
                updateText();
                break;
            case STATUS_ARRIVED:
                setVisibility(View.VISIBLE);
                updateText();
                break;
            case STATUS_READED:
                if (this.message.urgestatus == SIXmppMessage.UrgeStatus.UNURGE) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                    updateText();
                }
                break;
            case STATUS_SEND_ERROR:
                setVisibility(View.GONE);
                break;
            case STATUS_SENDTING:
                setVisibility(View.GONE);
                break;
            case RECALL:
                setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Any other urge status keeps the caption from the previous bind.
     */
    public final void updateText() {
        switch (message.urgestatus) {
            case UNURGE:
                this.statusText.setText(R.string.urge);
                break;
            case URGED:
                this.statusText.setText(R.string.urged);
                break;
            case READED:
                this.statusText.setText(R.string.urge_arrived);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        String uStatus = getResources().getString(R.string.urge);
        CharSequence showStatus = statusText.getText();
        // The check compares the displayed caption with the urge string, so it depends on
        // updateText having set R.string.urge.
        if (uStatus.equals(showStatus)) {

            Intent intent = new Intent(this.getContext(), MsgUrgeActivity.class);
            ArrayList<String[]> recieve = new ArrayList<String[]>();
            // The receiver list holds one pair of message.to and receiverId, with isGroup false.
            // The message itself travels as the msg extra.
            String[] single = {message.to, receiverId};
            recieve.add(single);
            intent.putExtra("receiver", recieve);
            intent.putExtra("isGroup", false);
            intent.putExtra("msg", message);
            this.getContext().startActivity(intent);

        }

    }

    /**
     * Accepts a position but stores nothing.
     */
    public void setPosition(int position) {

    }

}
