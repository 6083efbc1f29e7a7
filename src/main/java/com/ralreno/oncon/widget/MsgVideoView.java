package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralreno.oncon.R;

/**
 * A video message bubble: the video's first-frame picture, as an image bubble shows it.
 */
public class MsgVideoView extends MsgImageView {

    /** The turning mark while the video downloads, and the play mark shown otherwise. */
    public ImageView videoCover;
    public ImageView doneIcon;

    public MsgVideoView(Context context) {
        super(context);
        addMarks();
    }

    public MsgVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addMarks();
    }

    public final void addMarks() {
        videoCover = new ImageView(getContext());
        videoCover.setImageResource(R.drawable.doodle_imageselector_loading);
        videoCover.setVisibility(GONE);
        addView(videoCover);
        doneIcon = new ImageView(getContext());
        doneIcon.setImageResource(R.drawable.icon_mini_play);
        addView(doneIcon);
    }
}
