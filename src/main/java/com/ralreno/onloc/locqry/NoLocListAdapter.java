package com.ralreno.onloc.locqry;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 没有定位结果的人员（手机号）列表。
 */
public class NoLocListAdapter extends RecyclerView.Adapter<NoLocListAdapter.Holder> {

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView mobileV;

        public Holder(TextView v) {
            super(v);
            mobileV = v;
        }
    }

    public Context mContext;
    public List<String> mobiles;

    public NoLocListAdapter(Context context, List<String> mobiles) {
        this.mContext = context;
        this.mobiles = mobiles;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView v = new TextView(mContext);
        int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String mobile = mobiles.get(position);
        com.ralreno.onloc.locqry.data.MemberData member = LocQryActivity.org == null ? null
                : LocQryActivity.org.getMemberFromAllMembers(mobile);
        holder.mobileV.setText(member != null && member.name != null ? member.name : mobile);
    }

    @Override
    public int getItemCount() {
        return mobiles.size();
    }
}
