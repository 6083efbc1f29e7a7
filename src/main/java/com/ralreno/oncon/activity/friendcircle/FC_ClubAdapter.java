/*
 * Binds a list of MClubData to rows that show a club name and a radio button, so the user picks
 * one club at a time. getView fills a cached ViewHolder and checks the button only for the row at
 * selectedRadio. A row click unchecks earlier picks among the parent's attached rows, checks its
 * own button, stores the position and passes the row's MClubData to the CallBcakInterface.
 * selectedRadio is shared by getView, the click listeners and setRadioDisChecked.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.oncon.activity.fc.selectimage.FriendCircleNewSendImgTxtActivity;
import com.ralreno.oncon.data.MClubData;

import java.util.ArrayList;

/**
 * 发布动态的部落ADAPTER
 */
public class FC_ClubAdapter extends BaseAdapter {


    private Context mContext;

    private ArrayList<MClubData> mList;
    private FriendCircleNewSendImgTxtActivity.CallBcakInterface callback;


    public FC_ClubAdapter(Context context, ArrayList<MClubData> mList,
            FriendCircleNewSendImgTxtActivity.CallBcakInterface callback) {
        super();
        this.mContext = context;
        this.mList = mList;
        this.callback = callback;
    }

    public ArrayList getmList() {
        return mList;
    }

    public void setmList(ArrayList mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The holder of the last clicked row, read from that row's tag. The same holder goes with the
     * recycled view, so its mClubData changes when the view is rebound to another position.
     */
    private ViewHolder selectDto;//选中的radiobutton

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated once and then recycled; the holder kept in the tag spares repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fc_club_item, null);
            viewHolder = new ViewHolder();

            viewHolder.club_name = (TextView) convertView.findViewById(R.id.club_name);
            viewHolder.item_radio_btn = (RadioButton) convertView.findViewById(R.id.item_radio_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MClubData mClubData = mList.get(position);
        if (mClubData != null) {
            viewHolder.club_name.setText(mClubData.clubName);
            viewHolder.mClubData = mClubData;
        }

        // A recycled row may still show another position's check, so the state is set from
        // selectedRadio on every bind; -1 leaves every row unchecked.
        if (position != selectedRadio) {
            viewHolder.item_radio_btn.setChecked(false);
        } else {
            viewHolder.item_radio_btn.setChecked(true);
        }
        final int pos = position;
        final ViewGroup parantView = parent;

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing has to come before checking this row, or the sweep could uncheck it
                // again if it was tagged earlier; the RadioButton is taken to be child 0 of the
                // row.
                setRadioDisChecked(parantView);
                ((RadioButton) ((ViewGroup) v).getChildAt(0)).setChecked(true);
                ((RadioButton) ((ViewGroup) v).getChildAt(0)).setTag(true);
                // Lets getView keep this row checked when it is rebuilt after scrolling.
                selectedRadio = pos;

                selectDto = (ViewHolder) v.getTag();

                if (selectDto != null) {
                    if (callback != null) {
                        callback.callback_clubId(selectDto.mClubData);
                    }
                }
            }
        });


        return convertView;
    }


    private int selectedRadio = -1;
    //取消之前选中的RadioButton
    private void setRadioDisChecked(ViewGroup showViews) {
        // Nothing is cleared before the first click. After that, every attached row whose button
        // was tagged true by a click is unchecked; tags are never reset, so each earlier clicked
        // visible row is visited again on every click.
        if (selectedRadio >= 0) {
            if (showViews != null && showViews.getChildCount() >= 1) {
                for (int j = 0; j < showViews.getChildCount(); j++) {
                    RadioButton checedBtn = (RadioButton) ((ViewGroup) showViews.getChildAt(j)).getChildAt(0);
                    if (checedBtn.getTag() != null && (boolean) checedBtn.getTag()) {
                        checedBtn.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Stored as the row's tag; mClubData is what a click hands to the callback.
     */
    static class ViewHolder {
        TextView club_name;
        RadioButton item_radio_btn;
        public MClubData mClubData;
    }

}
