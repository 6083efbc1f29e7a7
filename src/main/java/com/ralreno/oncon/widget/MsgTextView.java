/*
 * Displays a message's text in a black, 16 dip, vertically centered view whose width is capped to
 * leave room for the head image, margins and padding. setMessage gets the display text from
 * MessageParser and turns line breaks into <br/> tags. It then sends the text to the rich-text
 * parser or the plain parser, depending on whether a pattern matches.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;

import java.util.regex.Matcher;

import unnamed.MessageParser;
import unnamed.MessageView;

/**
 * 消息内容文字显示
 * 
 */
public class MsgTextView extends TextView implements MessageView {

    public MsgTextView(Context context) {
        super(context);
        this.initView();
    }

    public MsgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public MsgTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    public final void initView() {
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setTextColor(Color.BLACK);
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The cap is the screen width minus the head, margin and padding widths from
        // MessageParser, read once when the view is built.
        this.setMaxWidth(BaseActivity.screenWidth - MessageParser.msgHeadWidth
                - MessageParser.msgMarginWidth - MessageParser.msgPaddingWidth);
    }

    @Override
    public void setMessage(SIXmppMessage msg) {
        Context c = this.getContext();
        CharSequence msgItem;
        msgItem = MessageParser.getShowText(msg);
        // \r\n must be replaced first: "a\r\nb" becomes "a<br/>b". Replacing \n first would leave
        // "a\r<br/>b", which ends as two breaks.
        msgItem = msgItem.toString().replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>")
                .replaceAll("\r", "<br/>");

        Matcher m = MessageParser.RICH_TEXT_PATTERN.matcher(msgItem.toString());
        if (m.find()) {

            msgItem = MessageParser.parseRichText(c, msgItem.toString(), this, false, true);

            this.setText(msgItem);
        } else {

            this.setText(MessageParser.parseText(msgItem.toString(), 15));
        }
        // Set after the text so links in the produced spans respond to taps.
        this.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
