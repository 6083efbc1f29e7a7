package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.myyule.activity.UI_SearchSchoolActivity;

import java.util.List;

/**
 * The schools found, a row each.
 */
public class SchoolSearchAdapter extends BaseAdapter {

    public final UI_SearchSchoolActivity activity;
    public List<SchoolItem> items;

    public SchoolSearchAdapter(UI_SearchSchoolActivity activity, List<SchoolItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(activity);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
            view.setPadding(pad, pad, pad, pad);
        }
        view.setText(items.get(position).name);
        return view;
    }
}
