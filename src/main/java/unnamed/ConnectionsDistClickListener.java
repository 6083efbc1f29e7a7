package unnamed;

import android.view.View;

import com.ralreno.oncon.activity.connections.ConnectionsDistTwoActivity;

public class ConnectionsDistClickListener implements View.OnClickListener {
    public final ConnectionsDistTwoActivity activity;

    public ConnectionsDistClickListener(ConnectionsDistTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every click, from whichever view, goes to the activity's hideSearch.
        this.activity.hideSearch();
    }
}
