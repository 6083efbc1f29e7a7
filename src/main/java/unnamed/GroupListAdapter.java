package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The user's groups: the group head and name, and, when checkable (a web page picks groups), a
 * check box whose changes go to onCheckedChangeListener with the row's index.
 */
public class GroupListAdapter extends BaseAdapter {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int index, boolean checked);
    }

    public final Context context;
    public final ArrayList<SIXmppGroupInfo> groups;
    public boolean checkable = false;
    public OnCheckedChangeListener onCheckedChangeListener;
    private final HashSet<String> checkedIds = new HashSet<String>();

    public GroupListAdapter(Context context, ArrayList<SIXmppGroupInfo> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = ImageUtils.dpToPx(context, 10);
            row.setPadding(pad, pad, pad, pad);
            holder = new ViewHolder();
            holder.head = new HeadImageView(context);
            int size = ImageUtils.dpToPx(context, 40);
            row.addView(holder.head, new LinearLayout.LayoutParams(size, size));
            holder.name = new TextView(context);
            holder.name.setPadding(pad, 0, pad, 0);
            row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.check = new CheckBox(context);
            row.addView(holder.check);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SIXmppGroupInfo group = groups.get(position);
        holder.head.setGroupImage(group.groupid, group.getMembers4Head());
        holder.name.setText(group.name);
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setVisibility(checkable ? View.VISIBLE : View.GONE);
        holder.check.setChecked(checkedIds.contains(group.groupid));
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedIds.add(group.groupid);
                } else {
                    checkedIds.remove(group.groupid);
                }
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(position, isChecked);
                }
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public HeadImageView head;
        public TextView name;
        public CheckBox check;
    }
}
