/*
 * Shows a call-record message as two head images with a call icon and a caption. setMessage places
 * the parties by message direction and picks the icon and caption by whether the message text
 * marks a missed call.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.data.AccountData;

import unnamed.MessageParser;
import unnamed.MessageView;

/**
 * SIP通话消息的布局
 */
public class MsgSIPView extends LinearLayout implements MessageView {

    public HeadImageView fromHead, toHead;
    public ImageView typeIcon;
    public TextView msgText;

    public MsgSIPView(Context context) {
        super(context);
        this.initView();
    }

    public MsgSIPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public MsgSIPView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    public final void initView() {
        // initView runs from every constructor, so the child views below are bound before
        // setMessage can be called.
        LayoutInflater.from(this.getContext()).inflate(R.layout.message_sip, this);

        msgText = (TextView) this.findViewById(R.id.message_sip_msg);
        fromHead = (HeadImageView) this.findViewById(R.id.message_sip_from);
        typeIcon = (ImageView) this.findViewById(R.id.message_sip_type);
        toHead = (HeadImageView) this.findViewById(R.id.message_sip_to);
    }

    @Override
    public void setMessage(SIXmppMessage msg) {

        // For a received message the sender is on the left and the account's bound phone number is
        // on the right. Any other source type swaps them, with msg.from on the right.
        if (msg.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
            fromHead.setMobile(msg.from);
            toHead.setMobile(AccountData.getInstance().getBindphonenumber());
        } else {
            fromHead.setMobile(AccountData.getInstance().getBindphonenumber());
            toHead.setMobile(msg.from);
        }
        // equals is called on the constant, so a null textContent is not dereferenced here and
        // takes the ordinary-call branch.
        if (MessageParser.MISSED_SIP_TEXT.equals(msg.textContent)) {
            typeIcon.setImageResource(R.drawable.ic_im_missed_sip);
            msgText.setText(R.string.missed_sip_msg_info);
        } else {
            typeIcon.setImageResource(R.drawable.ic_im_sip);
            msgText.setText(R.string.sip_msg_info);
        }
    }

}
