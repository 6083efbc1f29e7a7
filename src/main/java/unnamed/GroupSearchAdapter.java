/*
 * Adapts a list of SIXmppGroupInfo into search_group_item rows. Each row shows an icon keyed by
 * group id, the member count, the introduction and the name. A GroupViewHolder stored in the row's
 * tag avoids repeated findViewById lookups when rows are recycled.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.widget.MsgRoundAngleImageView;

import java.util.List;

public class GroupSearchAdapter extends BaseAdapter {
    public Context context;
    public List<SIXmppGroupInfo> groups;

    public GroupSearchAdapter(Context context, List<SIXmppGroupInfo> groups) {
        this.groups = groups;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView, which dereference groups, are only
        // reached when the list is non-null.
        if (groups == null) {
            return 0;
        }
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        SIXmppGroupInfo info = groups.get(position);
        if (convertView == null) {
            // Inflating with a null parent means the root layout parameters from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.search_group_item, null);
            holder = new GroupViewHolder();
            holder.iconView = (MsgRoundAngleImageView) convertView
                    .findViewById(R.id.search_group_icon);
            holder.descView = (TextView) convertView
                    .findViewById(R.id.search_group_item_groudDes);
            holder.nameView = (TextView) convertView.findViewById(R.id.search_group_item_name);
            holder.countView = (TextView) convertView.findViewById(R.id.search_group_item_groudCount);
        } else {
            // A recycled row carries the holder that was attached by setTag at the end of its
            // previous bind.
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Every view is rebound on each call, so a recycled row keeps nothing from the group it
        // showed before.
        holder.iconView.setDefaultImgResId(R.drawable.head_mygroup);
        holder.iconView.setMobile(info.groupid);
        // The member count is filled into the mem_number format string.
        holder.countView.setText(context.getString(R.string.mem_number, info.count));
        holder.descView.setText(info.introduct);
        // When the group name is empty, the group id is shown instead.
        holder.nameView.setText(BaseStringUtils.isEmpty(info.name)?info.groupid:info.name);
        // For a freshly inflated row, this is the only place the holder is attached; getTag on a
        // later reuse depends on it.
        convertView.setTag(holder);

        return convertView;
    }

}
