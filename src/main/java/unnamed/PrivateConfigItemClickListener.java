/*
 * Stores the tapped row as pinfo, numbered from 1, so row 0 gives "1". It then saves the
 * activity's config at once through PrivateConfigActivity.save.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ralreno.oncon.activity.connections.PrivateConfigActivity;

public class PrivateConfigItemClickListener implements AdapterView.OnItemClickListener {

    public final PrivateConfigActivity activity;

    public PrivateConfigItemClickListener(PrivateConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.config.pinfo = String.valueOf(position + 1);
        PrivateConfigActivity.save(activity, activity.config);
    }
}
