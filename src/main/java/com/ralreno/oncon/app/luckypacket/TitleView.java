package com.ralreno.oncon.app.luckypacket;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The common title bar under the name the lucky packet and transfer layouts use.
 */
public class TitleView extends com.ralreno.oncon.widget.TitleView {

    public TitleView(Context context) {
        super(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
