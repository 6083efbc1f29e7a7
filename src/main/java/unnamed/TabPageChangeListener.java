package unnamed;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.oncon.activity.MoreAppByClassActivity;
import com.ralreno.oncon.app.search.MainSearchActivity;
import com.ralreno.oncon.app.search.MainSearchListViewWithSubTab;

/**
 * Reacts to a new tab page. The app class screen loads the apps of the class shown; the main
 * search takes the page's search type and, once something was searched, searches it again on the
 * new page.
 */
public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    public final Activity activity;

    public TabPageChangeListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (activity instanceof MoreAppByClassActivity) {
            ((MoreAppByClassActivity) activity).startLoadingClass(position);
        } else if (activity instanceof MainSearchActivity) {
            MainSearchActivity a = (MainSearchActivity) activity;
            a.searchState = ((MainSearchListViewWithSubTab) a.tabViews.get(position)).searchType;
            if (a.hasSearched) {
                a.search("");
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
