package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The posts of one day of a music user's domain feed, a MyDomainClassFromDateView each.
 */
public class MyDomainClassFromDateAdapter extends BaseAdapter {

    public Context context;
    public List<Source_Dynamic> list;

    public MyDomainClassFromDateAdapter(Context context, List<Source_Dynamic> list) {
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
        MyDomainClassFromDateView view = convertView instanceof MyDomainClassFromDateView
                ? (MyDomainClassFromDateView) convertView : new MyDomainClassFromDateView(context);
        view.disponse(list.get(position));
        return view;
    }
}
