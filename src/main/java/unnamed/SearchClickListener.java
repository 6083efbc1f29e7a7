/*
 * Click handler for the connections search. It copies the search bar text into the activity's
 * keyWord and reloads the list when that text is non-empty. Otherwise it shows a short toast
 * asking for a keyword.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.ConnectionsListActivity;

public class SearchClickListener implements View.OnClickListener {

    public final ConnectionsListActivity activity;

    public SearchClickListener(ConnectionsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // keyWord is overwritten before the length check, so an empty search still replaces the
        // previous keyword.
        activity.keyWord = activity.searchBar.getText();
        if (activity.keyWord.length() != 0) {
            activity.reloadList();
        } else {
            Toast.makeText(view.getContext(), R.string.input_keyword, Toast.LENGTH_SHORT).show();
        }
    }
}
