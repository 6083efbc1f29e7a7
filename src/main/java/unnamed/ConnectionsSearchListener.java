package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ralreno.oncon.activity.connections.ConnectionsDistTwoActivity;

/**
 * Shows the clear icon of the second-degree search box while it holds text.
 */
public class ConnectionsSearchListener implements TextWatcher {

    public final ConnectionsDistTwoActivity activity;

    public ConnectionsSearchListener(ConnectionsDistTwoActivity activity) {
        this.activity = activity;
        if (activity.searchBar != null && activity.searchBar.searchEdit != null) {
            activity.searchBar.searchEdit.addTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.searchBar.cancelIcon != null) {
            activity.searchBar.cancelIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
