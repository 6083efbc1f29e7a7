/*
 * Renders public-account search results as rows with a round head image keyed by account id, the
 * account name and a badge shown when is_auth is "1". The inflater is made once in the constructor
 * and reused for every row. getItemViewType returns IGNORE_ITEM_VIEW_TYPE, which tells the list
 * not to keep these rows for reuse as convertView.
 */
package com.ralreno.oncon.adapter.publicaccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.oncon.activity.publicaccount.widget.RoundHeadImageView;
import com.ralreno.oncon.data.PublicAccountData;

import java.util.ArrayList;

public class PublicAccSearchResultAdapter extends BaseAdapter {
    private ArrayList<PublicAccountData> resDatas;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Caches the head image, name and badge views of one inflated row in its view tag.
     */
    public static class ViewHolder {
        RoundHeadImageView headPic;
        TextView name_TV;
        ImageView VIP_IV;
    }

    public PublicAccSearchResultAdapter(Context mContext,
                                        ArrayList<PublicAccountData> resDatas) {
        this.mContext = mContext;
        this.resDatas = resDatas;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null result list is shown as an empty list, not an error.
        return resDatas == null ? 0 : resDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return resDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.search_result_list_item, null);
            holder.headPic = (RoundHeadImageView) convertView.findViewById(R.id.headpic);
            holder.name_TV = (TextView) convertView.findViewById(R.id.name_TV);
            holder.VIP_IV = (ImageView)convertView.findViewById(R.id.VIP_IV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The head view gets the account id through setMobile and uses it to load the picture.
        holder.headPic.setMobile(resDatas.get(position).id);
        holder.name_TV.setText(resDatas.get(position).name);
        // Only an is_auth of exactly "1" turns the badge on; any other value, including null,
        // leaves it in its current state.
        if("1".equals(resDatas.get(position).is_auth)){
            holder.VIP_IV.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // With this type, rows are kept out of the recycler, so each getView call normally
        // inflates a fresh row.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        // One view type keeps the recycler setup fixed even though every row returns the ignore
        // type.
        return 1;
    }

}
