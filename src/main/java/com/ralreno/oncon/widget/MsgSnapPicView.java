/*
 * Shows the snap_display drawable when FileUtil finds a file at the message's imagePath, and
 * snap_hide otherwise.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;

import unnamed.FileUtil;
import unnamed.MessageView;

public class MsgSnapPicView extends ImageView implements MessageView {

    public MsgSnapPicView(Context context) {
        super(context);
    }

    public MsgSnapPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgSnapPicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setMessage(SIXmppMessage msg) {

        // Checked on each bind, so a rebind after the file appears or is removed switches the
        // drawable.
        if (FileUtil.isFileExist(msg.imagePath)) {
            this.setImageResource(R.drawable.snap_display);
        } else {
            this.setImageResource(R.drawable.snap_hide);
        }

    }

}
