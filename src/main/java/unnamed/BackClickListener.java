/*
 * Click listener that forwards every click to the held connections list activity's onBackPressed,
 * so the tapped view acts like the system back key.
 */
package unnamed;

import android.view.View;

import com.ralreno.oncon.activity.connections.ConnectionsListActivity;

public class BackClickListener implements View.OnClickListener {

    public final ConnectionsListActivity activity;

    public BackClickListener(ConnectionsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
