package unnamed;

import com.ralreno.oncon.app.search.MainSearchActivity;
import com.ralreno.oncon.app.search.MainSearchListViewWithSubTab;

/**
 * Received / sent switch of the notice tab: the tab's type changes with it, and the word shown is
 * searched again with that type.
 */
public class NotiSubTabListener implements MainSearchListViewWithSubTab.SubTabChangeListener {
    public final MainSearchActivity activity;
    public final MainSearchListViewWithSubTab tab;

    public NotiSubTabListener(MainSearchActivity activity, MainSearchListViewWithSubTab tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public void onSubTabChanged() {
        activity.searchState = tab.searchType;
        MainSearchActivity.startSearch(activity, "");
    }
}
