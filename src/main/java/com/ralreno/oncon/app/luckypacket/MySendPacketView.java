package com.ralreno.oncon.app.luckypacket;

import android.content.Context;
import android.view.LayoutInflater;

import com.ralreno.oncon.R;

/**
 * The sent tab of MyPacketActivity: the packets you sent, a page at a time.
 */
public class MySendPacketView extends MyPacketView {

    public MySendPacketView(Context context) {
        super(context);
    }

    @Override
    public void initLayout() {
        type = TYPE_SEND;
        LayoutInflater.from(getContext()).inflate(R.layout.app_luckypacket_my_list, this);
    }
}
