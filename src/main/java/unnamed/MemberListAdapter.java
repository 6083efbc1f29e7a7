/*
 * Grid adapter for meeting members. While the list holds fewer than 20 members, it puts an add
 * tile first; each member tile shows a head image, a display name and a cover mark. getCount and
 * getView share the same 20-member rule, so changing the threshold in only one of them would shift
 * members by one or read past the end of the list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.List;

/**
 * Below 20 members position 0 is an "add" tile, so member i is shown at position i + 1.
 */
public class MemberListAdapter extends BaseAdapter {

    public LayoutInflater inflater;

    public List<MeetingMember> members;

    public ContactNameManager nameResolver;

    public MemberListAdapter(Context context, List<MeetingMember> members) {
        this.inflater = LayoutInflater.from(context);
        this.members = members;
        // The name resolver is fetched once at construction, and every later name lookup goes to
        // that same contact store.
        nameResolver = ChatManager.getInstance().getContactDao();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a row. With 5 members the
        // grid has 6 positions; with 20 or more there is no add tile, so 25 members give 25
        // positions.
        if (members != null) {
                int count = members.size();
                if (count < 20) {
                        count++;
                }
                return count;
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // Always returns null, so members can't be fetched through the adapter.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final View v;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent drops the layout root's params, which is why explicit
			// WRAP_CONTENT AbsListView params are set right after.
			v = inflater.inflate(R.layout.app_meeting_member_item, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
			v.setLayoutParams(params);

			holder.headView = (HeadImageView) v.findViewById(R.id.head);
			holder.nameView = (TextView) v.findViewById(R.id.name);
			holder.coverView = (TextView) v.findViewById(R.id.cover);
			holder.deleteButton = (ImageView) v.findViewById(R.id.delmem);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		int count = members.size();
		// Both overlays are reset before branching because a recycled view may still show the
		// previous row's delete button or cover mark.
		holder.deleteButton.setVisibility(View.GONE);
		holder.coverView.setVisibility(View.GONE);
		// Below 20 members position 0 shows the add icon with an empty name and never reads members.
		if (count < 20 && position == 0) {
			Glide.with(MyApplication.instance).load(R.drawable.icon_add).into(holder.headView);
			holder.nameView.setText("");
		} else {
			// Example: with 5 members, position 3 shows members.get(2); with 25 members, position
			// 3 shows members.get(3).
			MeetingMember member = members.get(count < 20 ? position - 1 : position);
			holder.headView.setMobile(member.mobile);
			holder.nameView.setText(nameResolver.getDisplayName(member.mobile));
			if (member.isCovered()) {
				holder.coverView.setVisibility(View.VISIBLE);
			} else {
				holder.coverView.setVisibility(View.GONE);
			}
		}

		return v;
	}

    public class ViewHolder {
        public HeadImageView headView;
        public TextView nameView;
        public ImageView deleteButton;
        public TextView coverView;
    }

}
