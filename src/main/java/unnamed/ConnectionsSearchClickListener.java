package unnamed;

import android.view.View;

import com.ralreno.oncon.activity.connections.ConnectionsListActivity;

/**
 * The search button of a connections search list searches the typed text from the first page.
 */
public class ConnectionsSearchClickListener implements View.OnClickListener {

    public final ConnectionsListActivity activity;

    public ConnectionsSearchClickListener(ConnectionsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.keyWord = activity.searchBar.getText();
        activity.reloadList();
    }
}
