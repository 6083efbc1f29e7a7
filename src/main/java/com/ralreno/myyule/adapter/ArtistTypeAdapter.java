package com.ralreno.myyule.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The artist types of the type picker (names, their values); the one in use shows selected.
 */
public class ArtistTypeAdapter extends BaseAdapter {

    public final Context context;
    public final List<String> list;
    public final List<String> values;
    public final String selected;

    public ArtistTypeAdapter(Context context, List<String> list, List<String> values, String selected) {
        this.context = context;
        this.list = list;
        this.values = values;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
            view = new TextView(context);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            view.setPadding(pad, pad, pad, pad);
        }
        String item = list.get(position);
        view.setText(item);
        view.setSelected(values.get(position).equalsIgnoreCase(selected));
        return view;
    }
}
