package com.ralreno.oncon.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * The "add tag" chip after the user's tags.
 */
public class AddTagTextView extends TextView {

    public AddTagTextView(Context context) {
        super(context);
        setText(R.string.add_tag);
        setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
    }
}
