package unnamed;

import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Scrolls a tab strip so that the selected tab sits in the middle.
 */
public class TabScrollRunnable implements Runnable {
    public final HorizontalScrollView strip;
    public final View tabView;

    public TabScrollRunnable(HorizontalScrollView strip, View tabView) {
        this.strip = strip;
        this.tabView = tabView;
    }

    @Override
    public void run() {
        int scrollPos = tabView.getLeft() - (strip.getWidth() - tabView.getWidth()) / 2;
        strip.smoothScrollTo(scrollPos, 0);
    }
}
