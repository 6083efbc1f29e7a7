package com.ralreno.oncon.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast at a given gravity and offset.
 */
public class InfoToast {

    public static Toast makeText(Context context, CharSequence text, int gravity, int xOffset, int yOffset,
            int duration) {
        Toast t = Toast.makeText(context, text, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        t.setGravity(gravity, xOffset, yOffset);
        return t;
    }
}
