package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;

import unnamed.MessageView;

/**
 * A location message bubble: the place's address (loc of the body).
 */
public class LocationView extends TextView implements MessageView {

    public LocationView(Context context) {
        super(context);
    }

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setMessage(SIXmppMessage message) {
        String loc = OnconIMMessage.parseExtMsg(message.textContent).get("loc");
        setText(loc == null ? "" : loc);
    }
}
