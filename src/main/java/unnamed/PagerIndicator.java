package unnamed;

import androidx.viewpager.widget.ViewPager;

/**
 * A tab strip bound to a ViewPager: it follows the pager's pages and selects pages when tapped.
 */
public interface PagerIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
