/*
 * Publish menu with three entries, each opening WeexVeewActivity with a path taken from ApiUrls. A
 * user without a bound phone number is sent to the screen given by AppHelper.newClassIntent, and
 * this one finishes. The entries act only when WeexConstants.MYYULE_VER_TYPE is 1, 2, 3 or 4.
 * Every finish ends with a fade-in and slide-to-bottom transition.
 */
package com.ralreno.myyule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.myyule.android.R;
import com.ralreno.myyule.weex.WeexVeewActivity;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.weex.WeexConstants;

import unnamed.ApiUrls;
import unnamed.AppHelper;

/**
 * 发布页面
 */
public class UI_PublishMainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initController();
        setContentView(R.layout.m_ui_publish_main_activity);
        // finish() only schedules the close, so the setup calls below still run for this instance.
        if (TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
            Intent intent = AppHelper.newClassIntent(MyApplication.instance);
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.instance.startActivity(intent);
            finish();
        }
        initView();
        loadPaths();
        initExtras();
    }

    /**
     * The paths are copied into fields at creation, and the click cases pass these copies as the
     * "path" extra.
     */
    public void loadPaths(){
        startActivityPath = ApiUrls.startActivityPath;
        createTribePath = ApiUrls.createTribePath;
        createTopicPath = ApiUrls.createTopicPath;
    }

    public void initController() {

    }

    public void initView() {

    }

    public void initExtras() {
    }
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                this.finish();
                break;
            case R.id.start_activity:
                // For any other MYYULE_VER_TYPE value these buttons do nothing.
                if (WeexConstants.MYYULE_VER_TYPE == 1
                        || WeexConstants.MYYULE_VER_TYPE == 2
                        || WeexConstants.MYYULE_VER_TYPE == 3
                        || WeexConstants.MYYULE_VER_TYPE == 4
                        ) {
                    this.startActivity(new Intent(this, WeexVeewActivity.class).putExtra("path", startActivityPath));
                }
                break;
            case R.id.create_tribe:
                if (WeexConstants.MYYULE_VER_TYPE == 1
                        || WeexConstants.MYYULE_VER_TYPE == 2
                        || WeexConstants.MYYULE_VER_TYPE == 3
                        || WeexConstants.MYYULE_VER_TYPE == 4
                        ) {
                    this.startActivity(new Intent(this, WeexVeewActivity.class).putExtra("path", createTribePath));
                }
                break;
            case R.id.create_topic:
                if (WeexConstants.MYYULE_VER_TYPE == 1
                        || WeexConstants.MYYULE_VER_TYPE == 2
                        || WeexConstants.MYYULE_VER_TYPE == 3
                        || WeexConstants.MYYULE_VER_TYPE == 4
                        ) {
                    this.startActivity(new Intent(this, WeexVeewActivity.class).putExtra("path", createTopicPath));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the transition applies to this close; it covers every
        // finish, including the close button and the missing-phone redirect.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_to_bottom);
    }


    public String startActivityPath;

    public String createTribePath;

    public String createTopicPath;
}
