/*
 * Adapts a list of PersonAppData to grid cells, each showing an app name and its logo. The entry
 * titled with the localized "more" string gets a fixed icon instead.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.List;

public class GridMenuAdapter extends BaseAdapter {

    public Context context;
    public List<PersonAppData> items;

    public GridMenuAdapter(Context context, List<PersonAppData> mlist) {
        this.context = context;
        items = mlist;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        if (items != null && items.size() > position)
            return items.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder = null;
        if (v == null) {
            // Inflates without a parent and tags the view with a ViewHolder, so recycled cells
            // skip the findViewById lookups.
            v = LayoutInflater.from(context).inflate(
                    R.layout.fragment_service_gridmenu_item, null);
            holder = new ViewHolder();
            holder.title = v.findViewById(R.id.txt);
            holder.icon = v.findViewById(R.id.img);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        holder.title.setText(items.get(position).app_name);
        // The "more" entry is matched by name against the localized string, ignoring case. Every
        // other app's logo loads through Glide with app_default as the fallback.
        if (context.getString(R.string.more).equalsIgnoreCase(items.get(position).app_name)) {
            holder.icon.setImageResource(R.drawable.ic_service_app_more);
        } else {
            FaceHelper.loadPicByGlide(context, items.get(position).app_logo_url,
                    "", R.drawable.app_default, holder.icon);
        }
        return v;
    }

    public static class ViewHolder {
        public TextView title;
        public ImageView icon;
    }
}
