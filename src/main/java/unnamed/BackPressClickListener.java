/*
 * Click handler that forwards a click on the view it is attached to into the given activity's
 * back-press handling, as pressing Back would.
 */
package unnamed;

import android.view.View;

import com.ralreno.oncon.activity.connections.ConnectionsDistTwoActivity;

public class BackPressClickListener implements View.OnClickListener {

    public final ConnectionsDistTwoActivity activity;

    public BackPressClickListener(ConnectionsDistTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
