package unnamed;

import android.view.View;

import java.util.List;

/**
 * Pages of the image previews and of the lucky-packet tabs: prepared views, one per page.
 */
public class PreviewPagerAdapter extends ViewPagerAdapter {

    public PreviewPagerAdapter(List<View> views) {
        super(views);
    }
}
