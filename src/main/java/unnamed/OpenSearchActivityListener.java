/*
 * Click handler that finishes the given SearchAddLinkmanActivity, whichever view was clicked.
 */
package unnamed;

import android.view.View;

import com.ralreno.oncon.activity.SearchAddLinkmanActivity;

public class OpenSearchActivityListener implements View.OnClickListener {
    public final SearchAddLinkmanActivity activity;

    public OpenSearchActivityListener(SearchAddLinkmanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
