package com.ralreno.onloc.locqry;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位查询的人员头像条：每人一格（显示名字），选中的一格高亮，点击交给 LocInfosItemClickListener。
 */
public class LocInfosAdapter extends RecyclerView.Adapter<LocInfosAdapter.Holder> {

    public interface LocInfosItemClickListener {
        void onItemClick(View view, int idx);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView nameV;

        public Holder(TextView v) {
            super(v);
            nameV = v;
        }
    }

    public Context mContext;
    public List<LocInfo> locInfos = new ArrayList<LocInfo>();
    public int selectedIdx;
    public LocInfosItemClickListener listener;

    public LocInfosAdapter(Context context) {
        this.mContext = context;
    }

    public void setLocInfos(List<LocInfo> locInfos) {
        this.locInfos = locInfos == null ? new ArrayList<LocInfo>() : locInfos;
        notifyDataSetChanged();
    }

    public void setSelectedIdx(int selectedIdx) {
        this.selectedIdx = selectedIdx;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView v = new TextView(mContext);
        int size = (int) (48 * mContext.getResources().getDisplayMetrics().density);
        v.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        v.setGravity(Gravity.CENTER);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.nameV.setText(locInfos.get(position).getShowName());
        holder.nameV.setTextColor(position == selectedIdx ? Color.BLUE : Color.BLACK);
        holder.nameV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return locInfos.size();
    }
}
