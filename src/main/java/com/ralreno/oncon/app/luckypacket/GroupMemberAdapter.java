package com.ralreno.oncon.app.luckypacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.GroupMemberData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.HashMap;
import java.util.List;

import unnamed.IndexableAdapter;

/**
 * The group members to pick for a special packet, indexed by letter; a member in selectedMembers
 * (by mobile) is checked. observable redraws the rows after the selection or the listener changed.
 */
public class GroupMemberAdapter extends IndexableAdapter<GroupMemberData> {

    /** Redraws the member rows. */
    public class Observable {
        public void notifyChanged() {
            notifyDataSetChanged();
        }

        /** The click listener was (re)set; the rows are bound again with it. */
        public void notifySetListener(int type) {
            notifyDataSetChanged();
        }
    }

    public final LayoutInflater inflater;
    public HashMap<String, GroupMemberData> selectedMembers = new HashMap<String, GroupMemberData>();
    public final Observable observable = new Observable();

    public GroupMemberAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setDatas(List<GroupMemberData> members, Callback<GroupMemberData> callback) {
        setData(members, callback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        TextView title = new TextView(parent.getContext());
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad / 2, pad, pad / 2);
        return new RecyclerView.ViewHolder(title) {
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.app_luckypacket_member_list_item, parent, false)) {
        };
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((TextView) holder.itemView).setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, GroupMemberData member) {
        View row = holder.itemView;
        ((HeadImageView) row.findViewById(R.id.member_head)).setMobile(member.getMobile());
        ((TextView) row.findViewById(R.id.member_name)).setText(member.getNick());
        ((CheckBox) row.findViewById(R.id.checkbox)).setChecked(selectedMembers.containsKey(member.getMobile()));
    }
}
