/*
 * Adapter for a grid of meeting members. When there are fewer than 20 members it adds one extra
 * "add" cell after them. Each member cell shows the head image and display name, plus a delete
 * button except for the account's own bound number. Tapping delete removes the member from the
 * same list passed to the constructor and refreshes the grid.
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
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.List;

public class MeetingMemberAdapter extends BaseAdapter {
    /**
     * Shared with the caller, so deletions made here change the caller's list.
     */
    public List<MeetingMember> members;
    public LayoutInflater inflater;
    public ContactNameManager phoneFormatter;

    public MeetingMemberAdapter(Context context, List<MeetingMember> members) {
        this.inflater = LayoutInflater.from(context);
        this.members = members;
        phoneFormatter = ChatManager.getInstance().getContactDao();
    }

    @Override
    public int getCount() {
        if (members != null) {
            int length = members.size();
            // The extra cell appears only below 20 members: 5 members give 6 cells, with position
            // 5 as the add cell, while 20 members give exactly 20 cells.
            if (length < 20) {
                length += 1;// 添加
            }
            return length;
        }
        return 0;
    }

    @Override
    public Object getItem(int arg0) {
        // Always null, so callers must look up cells by position in members.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MemberViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new MemberViewHolder();
            convertView = inflater.inflate(R.layout.app_meeting_member_item, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder.headView = (HeadImageView) convertView
                    .findViewById(R.id.head);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.name);
            viewHolder.deleteButton = (ImageView) convertView
                    .findViewById(R.id.delmem);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (MemberViewHolder) convertView.getTag();
        // The position just past the last member is the add cell, which exists only when getCount
        // added it. It shows the add icon with no name and no delete button.
        if (position == members.size()) {
            Glide.with(MyApplication.instance).load(R.drawable.icon_add)
                    .into(viewHolder.headView);
            viewHolder.nameView.setText("");
            viewHolder.deleteButton.setVisibility(View.GONE);
        } else {
            final MeetingMember member = members.get(position);
            viewHolder.headView.setMobile(member.mobile);
            viewHolder.nameView.setText(phoneFormatter.getDisplayName(member.mobile));

            // Compares the member's mobile to the bound phone number, so the user cannot remove
            // themselves.
            if (AccountData.getInstance().getBindphonenumber().equals(member.mobile))
                viewHolder.deleteButton.setVisibility(View.GONE);// 自己
            else
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
            // The listener is set again on every bind, so a recycled view removes the member it
            // now shows, not the one it showed before.
            viewHolder.deleteButton
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            members.remove(member);
                            MeetingMemberAdapter.this.notifyDataSetChanged();
                        }
                    });
        }
        return convertView;
    }

    public class MemberViewHolder {
        public HeadImageView headView;
        public ImageView deleteButton;
        public TextView nameView;
    }
}
