package unnamed;

import androidx.viewpager.widget.ViewPager;

/**
 * Declares no members of its own; implementers supply what ViewPager.OnPageChangeListener requires.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    
}
