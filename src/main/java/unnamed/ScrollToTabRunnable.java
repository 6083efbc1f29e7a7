package unnamed;

import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Scrolls the tab strip so that the selected tab stands in its middle; the strip clears its
 * pending runnable when done.
 */
public class ScrollToTabRunnable implements Runnable {

    public final HorizontalScrollView strip;
    public final View tab;

    public ScrollToTabRunnable(HorizontalScrollView strip, View tab) {
        this.strip = strip;
        this.tab = tab;
    }

    @Override
    public void run() {
        int scrollPos = tab.getLeft() - (strip.getWidth() - tab.getWidth()) / 2;
        strip.smoothScrollTo(scrollPos, 0);
        if (strip instanceof com.ralreno.oncon.activity.TabMainPageIndicator) {
            ((com.ralreno.oncon.activity.TabMainPageIndicator) strip).scrollRunnable = null;
        }
    }
}
