package com.ralreno.oncon.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;

import unnamed.ExtMessage;
import unnamed.PushHelper;

/**
 * Card of a rich message: title, text and a picture. Card messages (web page, popup) fill it
 * through their parsed form; an HTML message shows its decoded HTML as the text.
 */
public class MsgHtmlTextView extends LinearLayout {

    public TextView titleView;
    public TextView contentView;
    public ImageView imageView;
    public SIXmppMessage message;

    public MsgHtmlTextView(Context context) {
        this(context, null);
    }

    public MsgHtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_msg_html_text, this, true);
        titleView = (TextView) findViewById(R.id.msg_html_title);
        contentView = (TextView) findViewById(R.id.msg_html_content);
        imageView = (ImageView) findViewById(R.id.msg_html_image);
    }

    public void setMessage(SIXmppMessage message) {
        this.message = message;
        titleView.setVisibility(View.VISIBLE);
        ExtMessage card = PushHelper.parseMessageCard(message);
        if (card != null) {
            card.bindView(this);
            return;
        }
        titleView.setVisibility(View.GONE);
        imageView.setImageResource(R.drawable.file_post);
        contentView.setText(Html.fromHtml(decodeHtml(message.getTextContent())));
    }

    /**
     * The HTML of "m1_extend_msg@@@...|||type=16|||key=...|||mobilehtml=BASE64" (or
     * "mhtml=BASE64" for type 26); text without such a field is returned as it is.
     */
    public static String decodeHtml(String text) {
        if (text == null) {
            return "";
        }
        for (String field : text.split("\\|\\|\\|")) {
            String value = null;
            if (field.startsWith("mobilehtml=")) {
                value = field.substring("mobilehtml=".length());
            } else if (field.startsWith("mhtml=")) {
                value = field.substring("mhtml=".length());
            }
            if (value != null) {
                try {
                    return new String(Base64.decode(value, Base64.DEFAULT), "UTF-8");
                } catch (Exception e) {
                    return "";
                }
            }
        }
        return text;
    }
}
