package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Index bar over the sections a list really has (setSections); the chosen section is also shown
 * in the overlay text view until the finger lifts.
 */
public class SideIndexBar extends MyLetterListView {

    public interface SectionListener {
        void onSectionSelected(String section, int index);
    }

    public TextView overlayView;
    public SectionListener sectionListener;

    public SideIndexBar(Context context) {
        super(context);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSections(List<String> sections) {
        letters = sections.toArray(new String[sections.size()]);
        choose = -1;
        invalidate();
    }

    public void setNavigationBarHeight(int height) {
        bottomSpace = height;
    }

    public SideIndexBar setOverlayTextView(TextView overlay) {
        overlayView = overlay;
        return this;
    }

    public void setSectionListener(SectionListener l) {
        sectionListener = l;
    }

    @Override
    public void onLetterSelected(int index) {
        super.onLetterSelected(index);
        if (overlayView != null) {
            overlayView.setText(letters[index]);
            overlayView.setVisibility(View.VISIBLE);
        }
        if (sectionListener != null) {
            sectionListener.onSectionSelected(letters[index], index);
        }
    }

    @Override
    public void onLetterReleased() {
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
    }
}
