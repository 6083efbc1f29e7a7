/*
 * Shows the conference's members in a horizontal list, each row with a head image, a display name
 * and a status icon. setConf stores the conference and builds the adapter on its first call, and
 * refresh only redraws. The adapter reads the panel's conf.members on every count and bind, so it
 * shows whatever that list holds at draw time. A tap on a row passes the view and its position to
 * itemClickListener when one is set.
 */
package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.HeadImageView;

import unnamed.CallInfo;
import unnamed.ConfInfo;

public class MembersPannel extends MembersPannelBase {

    public MemberAdapter adapter;

    public MembersPannel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MembersPannel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void refresh() {
        // The adapter exists only after setConf has run once, so refresh needs a prior setConf.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setConf(ConfInfo conf) {
        super.setConf(conf);
        // Only the first call builds the adapter. Later calls just swap conf, which the adapter
        // reads again on its next count or bind.
        if (adapter == null) {
            adapter = new MemberAdapter();
            setAdapter(adapter);
        }
    }

    @Override
    public void release() {
    }

    public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberHolder> {

        @Override
        public MemberHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View root = LayoutInflater.from(getContext())
                    .inflate(R.layout.app_conf_members_pannel_item, viewGroup, false);
            MemberHolder holder = new MemberHolder(root);
            holder.headView = (HeadImageView) root.findViewById(R.id.head);
            holder.nameView = (TextView) root.findViewById(R.id.name);
            holder.statusIcon = (ImageView) root.findViewById(R.id.status);
            return holder;
        }

        @Override
        public void onBindViewHolder(MemberHolder memberHolder, int i) {
            // conf is the outer panel's field, and i indexes straight into its members list.
            CallInfo member = conf.members.get(i);
            String mobile = member.mobile;
            memberHolder.headView.setMobile(mobile);
            memberHolder.nameView.setText(nameResolver.getDisplayName(mobile));
            // Only status "2" shows the icon. Any other value, null included, hides it, because
            // the literal is the receiver of equals.
            if ("2".equals(member.callStatus)) {
                memberHolder.statusIcon.setVisibility(View.VISIBLE);
            } else {
                memberHolder.statusIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Before the first setConf the list is empty rather than failing on a null conf.
            if (conf == null)
                return 0;
            return conf.members.size();
        }

        public class MemberHolder extends RecyclerView.ViewHolder implements OnClickListener {

            public HeadImageView headView;
            public TextView      nameView;
            public ImageView     statusIcon;

            public MemberHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The listener is optional. getPosition gives the holder's layout position at the
                // moment of the tap.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, getPosition());
            }
        }
    }
}
