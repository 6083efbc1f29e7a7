package unnamed;

import android.view.View;

import com.ralreno.oncon.activity.connections.CommonRefreshListActivity;

/**
 * The cancel button of a connections list's search bar closes the search bar.
 */
public class SearchActionListener implements View.OnClickListener {

    public final CommonRefreshListActivity activity;

    public SearchActionListener(CommonRefreshListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleSearch();
    }
}
