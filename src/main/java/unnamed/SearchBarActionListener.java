package unnamed;

import android.view.View;

import com.ralreno.oncon.app.search.MainSearchActivity;
import com.ralreno.oncon.widget.SearchBar;

/**
 * The search bar of the search screen: a word searches the current tab, an emptied bar hides the
 * results.
 */
public class SearchBarActionListener implements SearchBar.SearchListener {
    public final MainSearchActivity activity;

    public SearchBarActionListener(MainSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void search() {
        MainSearchActivity.startSearch(activity, "");
    }

    @Override
    public void clear() {
        activity.searchLayout.setVisibility(View.GONE);
    }
}
