package com.ralreno.oncon.widget;

import static org.junit.Assert.assertEquals;

import com.ralreno.myyule.application.MyyuleApplication;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Contact and country lists jump to the letter under the finger on the index bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class MyLetterListViewTest {

    static MotionEvent touch(int action, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, 5, y, 0);
    }

    @Test
    public void fingerHeightPicksTheLetterOnceEachCell() {
        MyLetterListView bar = new MyLetterListView(RuntimeEnvironment.getApplication());
        bar.layout(0, 0, 20, 270); // 27 letters, 10 px each
        final List<String> letters = new ArrayList<String>();
        bar.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letters.add(s);
            }
        });
        bar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 5));
        bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 15));
        bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 265));
        bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 500));
        bar.onTouchEvent(touch(MotionEvent.ACTION_UP, 500));
        assertEquals(Arrays.asList("#", "A", "Z"), letters);
    }

    @Test
    public void sideBarReportsItsOwnSectionsAndShowsThem() {
        SideIndexBar bar = new SideIndexBar(RuntimeEnvironment.getApplication());
        TextView overlay = new TextView(RuntimeEnvironment.getApplication());
        final List<String> picked = new ArrayList<String>();
        bar.setOverlayTextView(overlay).setSectionListener(new SideIndexBar.SectionListener() {
            @Override
            public void onSectionSelected(String section, int index) {
                picked.add(section + index);
            }
        });
        bar.setSections(Arrays.asList("B", "K", "W"));
        bar.setNavigationBarHeight(30);
        bar.layout(0, 0, 20, 120); // 90 px for 3 sections
        bar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 70));
        assertEquals(Arrays.asList("W2"), picked);
        assertEquals("W", overlay.getText().toString());
        bar.onTouchEvent(touch(MotionEvent.ACTION_UP, 70));
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
