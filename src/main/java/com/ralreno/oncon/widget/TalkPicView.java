package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A talk-picture message bubble (a picture with a voice note): the picture, as an image bubble shows it.
 */
public class TalkPicView extends MsgImageView {

    public TalkPicView(Context context) {
        super(context);
    }

    public TalkPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
