package com.ralreno.oncon.app.blog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import com.ralreno.oncon.R;

/**
 * The topic types to pick from; the one whose id is selected is marked.
 */
public class TopicTypeAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<TopicType> types;
    public String selectedId;

    public TopicTypeAdapter(Context context, ArrayList<TopicType> types) {
        this.context = context;
        this.types = types;
    }

    public void setSelectedId(String id) {
        selectedId = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types == null ? 0 : types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_blog_topic_type_item, parent, false);
        }
        TopicType type = types.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(type.typeName);
        convertView.findViewById(R.id.check).setVisibility(type.typeId != null && type.typeId.equals(selectedId) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
