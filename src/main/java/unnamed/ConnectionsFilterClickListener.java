package unnamed;

import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.ConnectionsDistTwoActivity;

import java.util.ArrayList;

/**
 * A filter button of the second-degree list: the first tap loads the choices of its filter type
 * (rm_person_type, with "unlimited" first) and keeps them; the choices then open as message 3, a
 * failed load gives message 4.
 */
public class ConnectionsFilterClickListener implements View.OnClickListener {

    public final ConnectionsDistTwoActivity activity;
    public final View item;
    public final int filterType;

    public ConnectionsFilterClickListener(ConnectionsDistTwoActivity activity, View item, int filterType) {
        this.activity = activity;
        this.item = item;
        this.filterType = filterType;
    }

    @Override
    public void onClick(View v) {
        item.setSelected(true);
        if (activity.filterOptions.containsKey(filterType)) {
            activity.handler.obtainMessage(3, filterType).sendToTarget();
            return;
        }
        new Thread(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                ApiResult result = new OnconApiClient(activity).getPersonTypes(String.valueOf(filterType));
                if (!"0".equals(result.status) || result.getData() == null) {
                    activity.handler.obtainMessage(4, filterType).sendToTarget();
                    return;
                }
                ArrayList<String> names = new ArrayList<String>((ArrayList<String>) result.getData());
                names.add(0, activity.getString(R.string.unlimited));
                activity.filterOptions.put(filterType, names.toArray(new String[names.size()]));
                activity.handler.obtainMessage(3, filterType).sendToTarget();
            }
        }).start();
    }
}
