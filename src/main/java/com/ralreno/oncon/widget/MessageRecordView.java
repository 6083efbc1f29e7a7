package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;

import java.util.HashMap;

import unnamed.LenientBase64Decoder;
import unnamed.MessageView;

/**
 * A forwarded chat record bubble: its title (Base64 in the message) over its description.
 */
public class MessageRecordView extends TextView implements MessageView {

    public MessageRecordView(Context context) {
        super(context);
    }

    public MessageRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setMessage(SIXmppMessage message) {
        HashMap<String, String> map = OnconIMMessage.parseExtMsg(message.textContent);
        String title = map.get("title") == null ? "" : new String(LenientBase64Decoder.decode(map.get("title")));
        String desc = map.get("desc") == null ? "" : map.get("desc");
        setText(desc.length() == 0 ? title : title + "\n" + desc);
    }
}
