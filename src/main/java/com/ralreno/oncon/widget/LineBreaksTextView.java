package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a post: its line breaks kept ("\n", "\r\n" and the escaped "\\n" of the server).
 */
public class LineBreaksTextView extends TextView {

    public LineBreaksTextView(Context context) {
        super(context);
    }

    public LineBreaksTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMessage(String message) {
        setText(message == null ? "" : message.replace("\\r\\n", "\n").replace("\\n", "\n").replace("\r\n", "\n"));
    }
}
