package com.ralreno.oncon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.TitleTopCenterData;

import java.util.ArrayList;

/**
 * Rows of the title's drop-down menu, one name each.
 */
public class TitleTopCenterAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<TitleTopCenterData> list;

    public TitleTopCenterAdapter(Context context, ArrayList<TitleTopCenterData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(context).inflate(
                    R.layout.widget_title_top_center_item, parent, false);
        }
        view.setText(list.get(position).name);
        return view;
    }
}
