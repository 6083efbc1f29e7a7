package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row layout of the form entries: the title on the left, the value widget beside it.
 */
class RowHelper {

    static LinearLayout row(Context context, TextView title, View value) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        row.addView(value, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }

    static TextView title(Context context, String name) {
        TextView tv = new TextView(context);
        tv.setText(name);
        tv.setMinWidth((int) (80 * context.getResources().getDisplayMetrics().density));
        return tv;
    }
}
