package com.ralreno.oncon.module.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AppClassData;

import java.util.ArrayList;

/**
 * Horizontal strip of app classes; the class marked isShow is underlined. A tap tells the
 * listener the class's position. type tells the strips apart (1 above the list, 2 in its header).
 */
public class ServiceClassAdapter extends RecyclerView.Adapter<ServiceClassAdapter.ClassItemViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public Context context;
    public ArrayList<AppClassData> classes;
    public int type = 1;
    public OnItemClickListener listener;

    public ServiceClassAdapter(Context context, ArrayList<AppClassData> classes) {
        this.context = context;
        this.classes = classes;
    }

    @Override
    public ClassItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.widget_service_class_item, parent, false);
        return new ClassItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ClassItemViewHolder holder, final int position) {
        AppClassData data = classes.get(position);
        holder.txt.setText(data.name);
        holder.txt.setSelected(data.isShow);
        holder.indicator.setVisibility(data.isShow ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    /** ButterKnife.bind fills indicator and txt from the row layout. */
    public static class ClassItemViewHolder extends RecyclerView.ViewHolder {
        public View indicator;
        public TextView txt;

        public ClassItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
