/*
 * Privacy settings screen that shows the user's bound phone number and a switch for whether it is
 * visible. It needs a logged-in user; without a username it opens LoginActivity and closes.
 * setValues asks ContactNameManager for the current visibility state: state 2 leaves the switch
 * row as it is, 0 shows it on, and any other value shows it off. A tap on the row sends the
 * opposite value, and pubState and the icon change only when the reply status is "0".
 */
package com.ralreno.myyule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.LoginActivity;
import com.ralreno.oncon.activity.ModifyBindMobileActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;

import unnamed.ApiResult;
import unnamed.ChatManager;
import unnamed.ContactNameManager;
import unnamed.ErrorReporter;
import unnamed.ThirdPartyLoadingTask;

public class UI_PrivacyActivity extends BaseActivity {
    public ContactNameManager privacyController;
    public ImageView /**邻同校可见*/switchImage;
    /**
     * Starts at 2 and keeps that value when the query is skipped or has not answered yet; the
     * click handler reads it to choose the request.
     */
    public int pubState = 2;
    public TextView mobileText;
    public MemberData memberData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (TextUtils.isEmpty(AccountData.getInstance().getUsername())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // Returning here keeps the layout and the controller from being set up for a user who
            // is not logged in.
            return;
        }
        initContentView(R.layout.m_ui_privacy_activity);
        initViews();
        // Assigned after initViews and before setValues, which uses it straight away for the
        // visibility query.
        privacyController = ChatManager.getInstance().getContactDao();
        setValues();
    }

    public void onResume() {
        super.onResume();
        // Reread on every resume, so a number changed in ModifyBindMobileActivity shows when the
        // user returns. mobileText is already set because setValues runs in onCreate.
        mobileText.setText(AccountData.getInstance().getBindphonenumber());
    }

    public void initViews() {
        switchImage = (ImageView) findViewById(R.id.mobile_alumni_pub_value);
    }

    public void setValues() {
        mobileText = (TextView) findViewById(R.id.my_mobile);
        memberData = new MemberData();
        memberData.enter_code = MyApplication.instance.prefHelper.getEnterCode();
        memberData.mobile = AccountData.getInstance().getBindphonenumber();

        // Without an enter code or a bound number no query is sent, so pubState stays 2 and the
        // row is not made visible.
        if (TextUtils.isEmpty(memberData.enter_code) || TextUtils.isEmpty(memberData.mobile)) {
            return;
        }

        privacyController.queryMemberVisibility(memberData, new ContactNameManager.VisibilityCallback() {
            @Override
            public void onResult(final int state) {
                // pubState is set on the callback's thread, and the views are then updated on the
                // UI thread.
                pubState = state;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (2/**隐藏按钮*/ == state) return;
                        findViewById(R.id.mobile_alumni_pub_RL).setVisibility(View.VISIBLE);
                        findViewById(R.id.mobile_alumni_pub_line).setVisibility(View.VISIBLE);
                        if (state == 0/**我的手机号码可见*/) {
                            switchImage.setImageResource(com.ralreno.oncon.R.drawable.btn_switch_on);
                        } else {
                            switchImage.setImageResource(com.ralreno.oncon.R.drawable.btn_switch_off);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                this.finish();
                break;
            case R.id.change_mobile_RL:
                ErrorReporter.reportEvent(this.getApplicationContext(), 250079, null, null);
                startActivity(new Intent(this, ModifyBindMobileActivity.class));
                break;
            case R.id.mobile_alumni_pub_RL:
                // A state of 0 sends "1" and on success moves to 1 with the switch off. Any other
                // state, including the initial 2, sends "0" and on success moves to 0 with the
                // switch on.
                if (pubState == 0) {
                    showProgressDialog(R.string.waiting, false);
                    privacyController.setMobileVisible(memberData, "1", new ThirdPartyLoadingTask.ResultCallback() {
                        @Override
                        public void finish(final ApiResult result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    // Only status "0" counts as success; any other status keeps
                                    // pubState and the icon as they were and shows the fail
                                    // message.
                                    if ("0".equals(result.status)) {
                                        pubState = 1;
                                        switchImage.setImageResource(com.ralreno.oncon.R.drawable.btn_switch_off);
                                    } else {
                                        toastToMessage(R.string.fail);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    showProgressDialog(R.string.waiting, false);
                    privacyController.setMobileVisible(memberData, "0", new ThirdPartyLoadingTask.ResultCallback() {
                        @Override
                        public void finish(final ApiResult result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    if ("0".equals(result.status)) {
                                        pubState = 0;
                                        switchImage.setImageResource(com.ralreno.oncon.R.drawable.btn_switch_on);
                                    } else {
                                        toastToMessage(R.string.fail);
                                    }
                                }
                            });
                        }
                    });
                }
                break;

        }
    }
}
