/*
 * Shows a live-started notice as plain text. The style is fixed once at construction, and
 * setMessage fills the notice template with the live name from the message's extended data.
 */
package com.ralreno.oncon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;

import java.util.HashMap;

import unnamed.MessageParser;
import unnamed.MessageView;

@SuppressLint("AppCompatCustomView")
public class MsgLiveStartView extends TextView implements MessageView {
    public MsgLiveStartView(Context context) {
        super(context);
        initViews();
    }

    public MsgLiveStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MsgLiveStartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Each constructor applies fixed styling. The maximum width is the screen width minus the
     * avatar width and both message margins.
     */
    public final void initViews() {
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(Color.BLACK);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        setMaxWidth(BaseActivity.screenWidth - MessageParser.avatarWidth - MessageParser.msgRightMargin - MessageParser.msgLeftMargin);
    }

    public void setMessage(final SIXmppMessage message) {
        HashMap<String, String> extMap = OnconIMMessage.parseExtMsg(message.textContent);
        String liveName = extMap.get("liveName");
        // A missing liveName passes null to the format, which renders it as "null".
        setText(getResources().getString(R.string.msg_live_start_msg, liveName));
    }
}
