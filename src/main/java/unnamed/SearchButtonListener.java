package unnamed;

import android.view.View;

import com.ralreno.oncon.activity.connections.CommonRefreshListActivity;

/**
 * The search button of a connections list opens (or closes) its search bar.
 */
public class SearchButtonListener implements View.OnClickListener {

    public final CommonRefreshListActivity activity;

    public SearchButtonListener(CommonRefreshListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleSearch();
    }
}
