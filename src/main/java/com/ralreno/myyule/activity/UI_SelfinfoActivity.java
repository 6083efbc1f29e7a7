/*
 * Shows the personal settings menu and opens the screen for whichever entry is tapped: nickname,
 * password, QR code or the fuller profile form.
 */
package com.ralreno.myyule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.myyule.android.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.ModifyNickActivity;
import com.ralreno.oncon.activity.MyQRCodeActivity;
import com.ralreno.oncon.activity.UpdPasswordActivity;

public class UI_SelfinfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_ui_selfinfo_activity);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        // Each entry starts its screen without waiting for a result, so this menu stays underneath
        // it on the back stack; the title's left button closes the menu, and ids not listed here
        // are ignored.
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.my_modifynick:
                intent = new Intent(UI_SelfinfoActivity.this,
                        ModifyNickActivity.class);
                startActivity(intent);
                break;
            case R.id.my_modifypwd:
                intent = new Intent(UI_SelfinfoActivity.this,
                        UpdPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.more_qrcode:
                intent = new Intent(UI_SelfinfoActivity.this,
                        MyQRCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.more_Consummation_Info:
                intent = new Intent(UI_SelfinfoActivity.this, UI_ConsummationInfoActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
