/*
 * Screen for sending a packet to one person. It inflates a single PersonPacketView, styles the
 * title bar and passes the intent extra "data" to the view as receiverId. The left title button
 * closes the screen and the right one opens help through CouponManager.
 */
package com.ralreno.oncon.app.luckypacket;

import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import unnamed.CouponManager;

public class LuckyPacketPersonActivity extends BaseActivity{

    public PersonPacketView packetView;
    public CouponManager sendHandler;
    public TitleView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isLightMode = false;

        setContentView(R.layout.app_luckypacket_send_person);

        sendHandler = new CouponManager(this);

        titleView = findViewById(R.id.title);

        titleView.setBG(R.color.luckypacket_my_head_bg);
        titleView.setRightImgVisible(false);

        // 数据
        packetView = findViewById(R.id.packet);
        // The view can only be found after setContentView; receiverId comes straight from the
        // caller's intent.
        packetView.receiverId = getIntent().getStringExtra("data");

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            sendHandler.openHelp();
        }
    }

}
