package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.ConnectionsInfo;

import java.util.List;

/**
 * The connections of one degree: name, work and how they are connected (with the count of common
 * friends for the second degree).
 */
public class ConnectionsAdapter extends BaseAdapter {

    public Context context;
    public List<ConnectionsInfo> connections;
    public int level;

    public ConnectionsAdapter(Context context, List<ConnectionsInfo> connections, int level) {
        this.context = context;
        this.connections = connections;
        this.level = level;
    }

    @Override
    public int getCount() {
        return connections == null ? 0 : connections.size();
    }

    @Override
    public Object getItem(int position) {
        return connections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.connections_item, parent, false);
        }
        ConnectionsInfo info = connections.get(position);
        ((TextView) convertView.findViewById(R.id.connections_item_name)).setText(info.name);
        ((TextView) convertView.findViewById(R.id.connections_item_work)).setText(info.workinfo);
        String relation = info.relationship == null ? "" : info.relationship;
        if (level == 2 && !BaseStringUtils.isEmpty(info.friends)) {
            relation = relation + " " + context.getString(R.string.comm_friends) + " " + info.friends;
        }
        ((TextView) convertView.findViewById(R.id.connections_item_relation)).setText(relation.trim());
        return convertView;
    }
}
