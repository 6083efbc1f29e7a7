/*
 * Feeds a list view with one row per area entry, showing each entry's name_zh_cn text. A row is
 * inflated only when no recycled view is offered, and its holder travels as the view tag so reused
 * rows skip the lookup.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AreaInfoData;

import java.util.ArrayList;

public class AreaAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<AreaInfoData> areas;

    public AreaAdapter(Context context, ArrayList<AreaInfoData> areas) {
        this.context = context;
        this.areas = areas;
    }

    @Override
    public int getCount() {
        // The areas list must be non-null, because it is read here without a check.
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hold = null;
        // A new row is built only when the list has no recycled view to hand back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.area_list_item, null);
            hold = new ViewHolder();
            hold.nameText = (TextView) convertView
                    .findViewById(R.id.address_tv);

            convertView.setTag(hold);
        }
        else {
            hold = (ViewHolder) convertView.getTag();

        }

        // The text is set on every call, for new and recycled rows alike, so a reused row never
        // keeps the name of an earlier entry.
        hold.nameText.setText(areas.get(position).name_zh_cn);
        return convertView;
    }

    public static class ViewHolder {
        public TextView nameText;
    }
}
