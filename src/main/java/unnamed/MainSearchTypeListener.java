package unnamed;

import com.ralreno.oncon.app.search.MainSearchActivity;
import com.ralreno.oncon.app.search.MainSearchListViewWithSubTab;

/**
 * "More" under a section of the combined search view: opens the tab of that type (person -1,
 * post 1, notice 2, comment 4) and searches the word there.
 */
public class MainSearchTypeListener implements MainSearchListViewWithSubTab.SearchTypeListener {
    public final MainSearchActivity activity;

    public MainSearchTypeListener(MainSearchActivity activity) {
        this.activity = activity;
    }

    public void onSearchTypeChanged(int type) {
        int page = type == -1 ? 1 : type == 1 ? 2 : type == 2 ? 3 : 4;
        activity.searchState = type;
        activity.pager.setCurrentItem(page);
        MainSearchActivity.startSearch(activity, "");
    }
}
