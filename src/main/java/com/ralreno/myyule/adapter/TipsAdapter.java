package com.ralreno.myyule.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.myyule.data.Tips;

import java.util.List;

/**
 * The suggestions under the search field, one line each.
 */
public class TipsAdapter extends BaseAdapter {

    public final Context context;
    public final List<Tips> tips;

    public TipsAdapter(Context context, List<Tips> tips) {
        this.context = context;
        this.tips = tips;
    }

    @Override
    public int getCount() {
        return tips.size();
    }

    @Override
    public Object getItem(int position) {
        return tips.get(position);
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
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            view.setPadding(pad, pad, pad, pad);
            view.setSingleLine(true);
        }
        view.setText(tips.get(position).getTitle());
        return view;
    }
}
