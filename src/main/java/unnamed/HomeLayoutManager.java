package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralreno.oncon.app.home.HomeFragment;

/**
 * The home tab's list layout: a plain vertical list that scrolls only while the fragment's
 * swipe-to-refresh is not running.
 */
public class HomeLayoutManager extends LinearLayoutManager {
    public final HomeFragment fragment;

    public HomeLayoutManager(HomeFragment fragment, Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.fragment = fragment;
    }

    @Override
    public boolean canScrollVertically() {
        return !fragment.mRefreshLayout.isRefreshing() && super.canScrollVertically();
    }
}
