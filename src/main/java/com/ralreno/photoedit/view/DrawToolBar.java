package com.ralreno.photoedit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * 画笔工具栏: a row of colour swatches (colorPanel) and a pen size bar. Tapping a swatch tells
 * colorListener its index in the colour list; moving the bar tells sizeChangeListener the size.
 */
public class DrawToolBar extends LinearLayout {

    public interface ToolListener {
        void onColorSelected(int colorIndex);

        void onPenChanged();
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int size);
    }

    public LinearLayout colorPanel;
    public SeekBar sizeSeekBar;
    public ToolListener colorListener;
    public OnSizeChangedListener sizeChangeListener;
    /** Colour resource ids of the swatches. */
    public int[] colorList = new int[0];
    public int selectedIndex = 0;

    public DrawToolBar(Context context) {
        this(context, null);
    }

    public DrawToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        colorPanel = new LinearLayout(context);
        colorPanel.setOrientation(HORIZONTAL);
        addView(colorPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        sizeSeekBar = new SeekBar(context);
        sizeSeekBar.setMax(50);
        addView(sizeSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && sizeChangeListener != null) {
                    sizeChangeListener.onSizeChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** Builds one swatch per colour resource id; the first is selected. */
    public void setColorlist(int[] colors) {
        colorList = colors;
        colorPanel.removeAllViews();
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        int margin = size / 4;
        for (int i = 0; i < colors.length; i++) {
            final int index = i;
            View swatch = new View(getContext());
            swatch.setBackgroundColor(getResources().getColor(colors[i]));
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectColor(index);
                }
            });
            colorPanel.addView(swatch, lp);
        }
        selectColor(0);
    }

    public void selectColor(int index) {
        selectedIndex = index;
        for (int i = 0; i < colorPanel.getChildCount(); i++) {
            colorPanel.getChildAt(i).setAlpha(i == index ? 1f : 0.4f);
        }
        if (colorListener != null && index < colorList.length) {
            colorListener.onColorSelected(index);
        }
    }
}
