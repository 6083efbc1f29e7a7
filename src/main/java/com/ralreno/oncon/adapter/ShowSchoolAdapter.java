/*
 * Binds ShowSchoolData entries to rows that show the school name and a detail line joining club
 * year, department and title with "|". A null list counts as empty. getView reuses inflated rows
 * through a ViewHolder kept in the view tag.
 */
package com.ralreno.oncon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.oncon.data.ShowSchoolData;

import java.util.ArrayList;

public class ShowSchoolAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ShowSchoolData> schoolDatas;

    public ShowSchoolAdapter(Context mContext, ArrayList<ShowSchoolData> schoolDatas) {
        this.mContext = mContext;
        this.schoolDatas = schoolDatas;
    }

    /**
     * Only the reference changes; notifyDataSetChanged is not called here, so the caller must call
     * it for the list to refresh.
     */
    public void setSchoolDatas(ArrayList<ShowSchoolData> schoolDatas) {
        this.schoolDatas = schoolDatas;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the adapter can be attached before any data arrives.
        return schoolDatas == null ? 0 : schoolDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return schoolDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.show_show_school_item, null);
            holder = new ViewHolder();
            holder.name_tv = (TextView) convertView.findViewById(R.id.school_name);
            holder.detail_tv = (TextView) convertView.findViewById(R.id.school_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name_tv.setText(schoolDatas.get(position).schoolName);
        // For example, year 2010, department Math and title Member give "2010|Math|Member". A null
        // field appears as "null".
        holder.detail_tv.setText( schoolDatas.get(position).clubYear + "|" + schoolDatas.get(position).deptName
                + "|" + schoolDatas.get(position).title);

        return convertView;
    }

    static class ViewHolder {
        TextView name_tv;
        TextView detail_tv;
    }
}
