package com.ralreno.myyule.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.myyule.data.ClubData;

import java.util.List;

/**
 * Recommended or found tribes (clubs), a row each with title and description.
 */
public class RecommendTribeAdapter extends BaseAdapter {

    public final Context context;
    public final List<ClubData> list;

    public RecommendTribeAdapter(Context context, List<ClubData> list) {
        this.context = context;
        this.list = list;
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
        ClubData item = list.get(position);
        view.setText(item.descn == null || item.descn.length() == 0 ? item.title : item.title + "\n" + item.descn);
        return view;
    }
}
