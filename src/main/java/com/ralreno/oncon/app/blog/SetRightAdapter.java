package com.ralreno.oncon.app.blog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.HeadImageView;

import unnamed.ChatManager;

/**
 * The readers chosen for a post (by mobile): head and name of each.
 */
public class SetRightAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<String> mobiles;

    public SetRightAdapter(Context context, ArrayList<String> mobiles) {
        this.context = context;
        this.mobiles = mobiles;
    }

    public void update(ArrayList<String> mobiles) {
        this.mobiles = mobiles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mobiles == null ? 0 : mobiles.size();
    }

    @Override
    public Object getItem(int position) {
        return mobiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_blog_reader_item, parent, false);
        }
        String mobile = mobiles.get(position);
        ((HeadImageView) convertView.findViewById(R.id.head)).setMobile(mobile);
        ((TextView) convertView.findViewById(R.id.name)).setText(ChatManager.getInstance().getContactDao().getNameByMobile(mobile));
        return convertView;
    }
}
