package com.ralreno.oncon.app.luckypacket;

import android.content.Context;
import android.view.LayoutInflater;

import com.ralreno.oncon.R;

/**
 * The received tab of MyPacketActivity: the packets you received, a page at a time.
 */
public class MyReceivedPacketView extends MyPacketView {

    public MyReceivedPacketView(Context context) {
        super(context);
    }

    @Override
    public void initLayout() {
        type = TYPE_RECEIVED;
        LayoutInflater.from(getContext()).inflate(R.layout.app_luckypacket_my_list, this);
    }
}
