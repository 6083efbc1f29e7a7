/*
 * Screen holding a PersonTransferView under a title bar; onCreate hands the view its receiver from
 * the intent, and title clicks either close the screen or open help.
 */
package com.ralreno.oncon.activity.transfer;

import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.luckypacket.TitleView;

import unnamed.CouponManager;

public class TransferPersonActivity extends BaseActivity {

    public CouponManager transferHelper;
    public TitleView titleView;
    public PersonTransferView personView;

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            transferHelper.openHelp();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLightMode = false;
        setContentView(R.layout.app_transfer_send_person);

        // Created here so the right title button's click can call openHelp on it.
        transferHelper = new CouponManager(this);

        titleView = findViewById(R.id.title);
        titleView.setBG(R.color.luckypacket_my_head_bg);
        titleView.setRightImgVisible(false);

        personView = findViewById(R.id.packet);
        // Taken from the "data" extra; getStringExtra returns null when the extra is missing, and
        // that null is passed on as the receiver.
        personView.receiverId = getIntent().getStringExtra("data");
    }
}
