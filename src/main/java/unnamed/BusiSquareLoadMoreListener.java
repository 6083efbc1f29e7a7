package unnamed;

import com.ralreno.oncon.activity.BusiSquareActivity;
import com.ralreno.oncon.widget.LoadMoreListView;

/**
 * Loads the next page of the business square: of the search results while searching (page),
 * else of all businesses (searchPage).
 */
public class BusiSquareLoadMoreListener implements LoadMoreListView.OnLoadMoreListener {
    public final BusiSquareActivity activity;

    public BusiSquareLoadMoreListener(BusiSquareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        if (activity.loading) {
            activity.page++;
            activity.searchBusi("", "", "", activity.keyword, "", "", "", "", String.valueOf(activity.page));
        } else {
            activity.searchPage++;
            activity.searchBusi("", "", "", "", "", "", "", "", String.valueOf(activity.searchPage));
        }
    }
}
