package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.GroupTypeData;

import java.util.ArrayList;

/**
 * The group types: icon, name and description of each.
 */
public class GroupTypeAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<GroupTypeData> types;

    public GroupTypeAdapter(Context context, ArrayList<GroupTypeData> types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_type_item, parent, false);
        }
        GroupTypeData data = types.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.group_type_img);
        if (data.typeImage != 0) {
            image.setImageResource(data.typeImage);
        } else {
            image.setImageDrawable(null);
        }
        ((TextView) convertView.findViewById(R.id.group_type_title)).setText(data.typeTitle);
        ((TextView) convertView.findViewById(R.id.group_type_desc)).setText(data.typeDesc);
        return convertView;
    }
}
