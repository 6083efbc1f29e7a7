/*
 * Closes the given list activity by calling its finish method whenever the view this listener is
 * attached to is clicked.
 */
package unnamed;

import android.view.View;

import com.ralreno.oncon.activity.connections.CommonRefreshListActivity;

public class FinishOnClickListener implements View.OnClickListener {
    public final CommonRefreshListActivity activity;

    public FinishOnClickListener(CommonRefreshListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
