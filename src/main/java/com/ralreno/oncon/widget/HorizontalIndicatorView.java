package com.ralreno.oncon.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A scrolling row of names (the mall's categories); the selected one is drawn in the selected
 * color. A tap selects the name and tells onSelectListener its index.
 */
public class HorizontalIndicatorView extends HorizontalScrollView {

    public interface OnSelectListener {
        void onSelect(int index);
    }

    public LinearLayout container;
    public OnSelectListener onSelectListener;
    public int selectedColor = Color.RED;
    public int normalColor = Color.BLACK;
    public int selectedIndex = 0;

    public HorizontalIndicatorView(Context context) {
        this(context, null);
    }

    public HorizontalIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        addView(container);
    }

    public void setColors(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        select(selectedIndex);
    }

    /** Shows the names; the selection stays on its index when it still exists, else on 0. */
    public void setDatas(ArrayList<String> names) {
        container.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < names.size(); i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(names.get(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad / 2, pad, pad / 2);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(index);
                    }
                }
            });
            container.addView(item);
        }
        select(selectedIndex < names.size() ? selectedIndex : 0);
    }

    public void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i == index ? selectedColor : normalColor);
        }
    }
}
