package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.TitleTopCenterData;

import java.util.ArrayList;

/**
 * The names of the title pop-up list.
 */
public class TitleListAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<TitleTopCenterData> items;

    public TitleListAdapter(Context context, ArrayList<TitleTopCenterData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.widget_title_top_center_item, parent, false);
        }
        ((TextView) convertView).setText(items.get(position).name);
        return convertView;
    }
}
