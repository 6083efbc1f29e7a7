package com.ralreno.myyule.cmmm.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.ChartInfo;

import java.util.List;

/**
 * The ring-back tone charts, a row each with the chart's name.
 */
public class RingtoneChartAdapter extends BaseAdapter {

    public final Context context;
    public final List<ChartInfo> list;

    public RingtoneChartAdapter(Context context, List<ChartInfo> list) {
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
        ChartInfo item = list.get(position);
        view.setText(item.getChartName());
        return view;
    }
}
