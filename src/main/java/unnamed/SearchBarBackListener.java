package unnamed;

import android.view.View;

import com.ralreno.oncon.app.conf.ConfLiveListActivity;

/**
 * The search bar's cancel works like back: it closes the search results, or the live list.
 */
public class SearchBarBackListener implements View.OnClickListener {

    public final ConfLiveListActivity activity;

    public SearchBarBackListener(ConfLiveListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
