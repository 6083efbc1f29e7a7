/*
 * Connects the search bar to BusiSquareActivity: clearing resets the activity's search state.
 * Searching copies the typed keyword into the activity, rejects a blank one with a toast, and
 * otherwise starts a business search that uses only the keyword and the current page.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BusiSquareActivity;
import com.ralreno.oncon.widget.SearchBar;

public class BusiSquareSearchListener implements SearchBar.OnSearchListener {

    public final BusiSquareActivity activity;

    public BusiSquareSearchListener(BusiSquareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void clear() {
        BusiSquareActivity.resetSearch(activity);
    }

    @Override
    public void search() {
        activity.keyword = activity.searchBar.searchEdit.getText()
                .toString();
        // TextUtils.isEmpty treats only null or "" as empty, so whitespace-only input still goes
        // on to the search.
        if (TextUtils.isEmpty(activity.keyword)) {
            activity.toastToMessage(R.string.search_key_not_null);
        } else {
            activity.loading = true;
            activity.showProgressDialog(R.string.wait, false);
            // Earlier results are dropped before the request so the new page does not append to
            // them.
            activity.searchResults.clear();
            activity.searchBusi("", "", "", activity.keyword, "", "", "", "",
                    StringBuildUtils.appendPage(new StringBuilder(), activity.page, "")
            );
        }
    }
}
