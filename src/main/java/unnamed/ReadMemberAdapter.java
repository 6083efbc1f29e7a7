package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMMessageReadListActivity;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;

/**
 * The members who read a group message, as head and name cells of the read grid. Each cell is
 * itemSize high and carries its member id as tag_onconid for the screen's click handling.
 */
public class ReadMemberAdapter extends BaseAdapter {

    public final IMMessageReadListActivity activity;
    public final ArrayList<String> members;

    public ReadMemberAdapter(IMMessageReadListActivity activity, ArrayList<String> members) {
        this.activity = activity;
        this.members = members;
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The text under the head: the member's display name. */
    public String getLabel(String onconid) {
        return activity.nameResolver.getDisplayName(onconid);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.group_member_list_item, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, activity.itemSize));
        }
        String onconid = members.get(position);
        ((HeadImageView) convertView.findViewById(R.id.member_head)).setMobile(onconid);
        ((TextView) convertView.findViewById(R.id.member_name)).setText(getLabel(onconid));
        convertView.setTag(R.id.tag_onconid, onconid);
        return convertView;
    }
}
