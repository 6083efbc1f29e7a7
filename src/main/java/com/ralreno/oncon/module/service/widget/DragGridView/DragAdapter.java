package com.ralreno.oncon.module.service.widget.DragGridView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The user's own services in the edit grid, each with a delete mark at its corner. Moving an item
 * reorders the list; the changes to save are kept in appNameMap by the screen.
 */
public class DragAdapter extends RecyclerView.Adapter<DragAdapter.ViewHolder> {

    public List<PersonAppData> apps;
    public Context context;
    public HashMap<String, String> appNameMap;

    public DragAdapter(List<PersonAppData> apps, Context context, HashMap<String, String> appNameMap) {
        this.apps = apps;
        this.context = context;
        this.appNameMap = appNameMap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.widget_drag_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PersonAppData data = apps.get(position);
        holder.data = data;
        holder.name.setText(data.app_name);
        FaceHelper.loadPicByGlide(context, data.app_logo_url, "", R.drawable.app_default, holder.icon);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /** Moves the app at from to to, shifting the ones between. */
    public void onItemMove(int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(apps, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(apps, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public PersonAppData data;
        public ImageView icon;
        public TextView name;
        public ImageView deleteView;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.drag_app_icon);
            name = (TextView) itemView.findViewById(R.id.drag_app_name);
            deleteView = (ImageView) itemView.findViewById(R.id.drag_app_delete);
        }
    }
}
