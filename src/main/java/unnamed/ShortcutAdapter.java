package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.OrgShortData;

import java.util.List;

/**
 * The shortcut grid of the contacts screen: icon and label of each OrgShortData. The item id is
 * the label's string resource id, which the screen's click handler compares.
 */
public class ShortcutAdapter extends BaseAdapter {

    public Context context;
    public List<OrgShortData> items;

    public ShortcutAdapter(Context context, List<OrgShortData> items) {
        this.context = context;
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
        return items.get(position).txtResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.org_short_item, parent, false);
        }
        OrgShortData data = items.get(position);
        ((ImageView) convertView.findViewById(R.id.org_short_img)).setImageResource(data.imgResId);
        ((TextView) convertView.findViewById(R.id.org_short_txt)).setText(data.txtResId);
        return convertView;
    }
}
