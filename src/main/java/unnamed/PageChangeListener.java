package unnamed;

import androidx.viewpager.widget.ViewPager;

/**
 * Declares no members of its own; implementers supply only what ViewPager.h requires.
 */
public interface PageChangeListener extends ViewPager.h {
    
}
