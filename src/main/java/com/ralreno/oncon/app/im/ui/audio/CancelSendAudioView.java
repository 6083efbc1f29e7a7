package com.ralreno.oncon.app.im.ui.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * Sign shown while the finger holding the record button has slid far enough up to cancel: the
 * cancel picture and "release to cancel".
 */
public class CancelSendAudioView extends LinearLayout {

    public ImageView iconView;
    public TextView textView;

    public CancelSendAudioView(Context context) {
        this(context, null);
    }

    public CancelSendAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.bg_recordbutton_cancel);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setText(R.string.zeffect_recordbutton_releasing_finger_to_cancal_send);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
