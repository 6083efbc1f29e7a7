package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.data.PersonAppVersionData;

import java.util.ArrayList;

/**
 * An app's versions: version and date, then what changed.
 */
public class AppVersionAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<PersonAppVersionData> versions;

    public AppVersionAdapter(Context context, ArrayList<PersonAppVersionData> versions) {
        this.context = context;
        this.versions = versions;
    }

    @Override
    public int getCount() {
        return versions.size();
    }

    @Override
    public Object getItem(int position) {
        return versions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonAppVersionData data = versions.get(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(data.version + "  " + data.update_time);
        TextView content = new TextView(context);
        content.setText(data.update_content);
        row.addView(title);
        row.addView(content);
        return row;
    }
}
