package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.activity.friendcircle.MyDomainClassFromDateView;

import java.util.ArrayList;

/**
 * A personal space's posts grouped by day: the day, then each post of that day.
 */
public class DomainAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<BlogDateGroup> groups;
    public String avatarUrl;

    public DomainAdapter(Context context, ArrayList<BlogDateGroup> groups) {
        this.context = context;
        this.groups = groups == null ? new ArrayList<BlogDateGroup>() : groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlogDateGroup group = groups.get(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        TextView date = new TextView(context);
        date.setText(group.timeDesc != null ? group.timeDesc : group.date);
        row.addView(date);
        if (group.items != null) {
            for (BlogItem item : group.items) {
                MyDomainClassFromDateView view = new MyDomainClassFromDateView(context);
                view.bindData(item);
                row.addView(view);
            }
        }
        return row;
    }
}
