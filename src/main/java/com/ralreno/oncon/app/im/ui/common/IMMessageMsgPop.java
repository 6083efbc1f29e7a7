package com.ralreno.oncon.app.im.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * The pop over a chat's message list that counts the new messages below; a tap scrolls down to
 * them.
 */
public class IMMessageMsgPop extends TextView {

    public IMMessageMsgPop(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public IMMessageMsgPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void show(int count, final IMMessageListView listView) {
        setText(getContext().getString(R.string.im_new_msg_count, count));
        setVisibility(View.VISIBLE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.scrollToBottom();
            }
        });
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }
}
