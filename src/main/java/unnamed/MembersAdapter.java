package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.ralreno.oncon.app.im.ui.IMIntercomActivity;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;

/**
 * Heads of the intercom members in the one-row grid of the intercom screen: one 50dp head per
 * member (the grid gives each 65dp, the rest is spacing). It wraps the thread's own member list,
 * so a refresh only needs notifyDataSetChanged.
 */
public class MembersAdapter extends BaseAdapter {

    public final IMIntercomActivity activity;
    public final ArrayList<String> members;

    public MembersAdapter(IMIntercomActivity activity, ArrayList<String> members) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeadImageView head;
        if (convertView == null) {
            head = new HeadImageView(activity);
            int size = ImageUtils.dpToPx(activity, 50);
            head.setLayoutParams(new AbsListView.LayoutParams(size, size));
        } else {
            head = (HeadImageView) convertView;
        }
        head.setMobile(members.get(position));
        return head;
    }
}
