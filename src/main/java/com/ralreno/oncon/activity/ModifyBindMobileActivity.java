/*
 * Shows the account's bound phone number with a label and routes clicks: the left title button
 * closes the screen, the contact view opens FriendActivity, and the change button opens
 * RegisterActivity1 with the boolean extra isChangeMobile set to true.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

/**
 * 修改绑定手机号
 */

public class ModifyBindMobileActivity extends BaseActivity {

    // 已绑定的手机号
    public TextView bindedMobileText;

    public void initContentView() {
        setContentView(R.layout.activity_modify_bind_mobile);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.view_contact) { // 联系人
            startActivity(new Intent(ModifyBindMobileActivity.this,
                    FriendActivity.class));
        } else if (id == R.id.change_mobile) {
            Intent intent = new Intent(ModifyBindMobileActivity.this,
                    RegisterActivity1.class);
            intent.putExtra("isChangeMobile", true);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        bindedMobileText = (TextView) findViewById(R.id.binded_mobile);
        // The number is joined to the label with one space; a null number would appear as the text
        // null, because Java string concatenation renders null that way.
        bindedMobileText.setText(getResources().getString(R.string.binded_mobile)+ " " + AccountData.getInstance().getBindphonenumber());
    }
}
