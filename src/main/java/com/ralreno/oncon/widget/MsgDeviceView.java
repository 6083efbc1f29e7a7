package com.ralreno.oncon.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralreno.oncon.api.SIXmppMessage;

import unnamed.MessageView;

/**
 * The line over a bubble: the sender's name (in groups) and the kind of device it was sent from.
 */
public class MsgDeviceView extends TextView implements MessageView {

    public String fromName = "";

    public MsgDeviceView(Context context) {
        super(context);
    }

    public MsgDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFromName(String name) {
        fromName = name == null ? "" : name;
    }

    /** The message names the sender's device (set by setMessage). */
    public boolean hasDeviceType;

    @Override
    public void setMessage(SIXmppMessage message) {
        String device = message.device == null ? "" : message.device;
        hasDeviceType = !TextUtils.isEmpty(device);
        setText(TextUtils.isEmpty(device) ? fromName : fromName.length() == 0 ? device : fromName + " (" + device + ")");
    }
}
