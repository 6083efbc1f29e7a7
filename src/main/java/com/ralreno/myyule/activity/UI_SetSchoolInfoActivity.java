/*
 * Shows the school-info step, where one button opens the school search, another skips straight to
 * RegisterActivity4, and the title's left button closes the screen.
 */
package com.ralreno.myyule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.myyule.android.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.RegisterActivity4;

public class UI_SetSchoolInfoActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
    }

    public void initContentView() {
        setContentView(R.layout.m_activity_set_school_info);
    }
    public void initView() {
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Neither target is started for a result, and this screen isn't closed when either one
        // opens.
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.add_school:
                // Started with plain startActivity, so when the search chain ends with RESULT_OK
                // no result comes back here.
                startActivity(new Intent(UI_SetSchoolInfoActivity.this, UI_SearchSchoolActivity.class));
                break;
            case R.id.skip:
                startActivity(new Intent(UI_SetSchoolInfoActivity.this, RegisterActivity4.class));
                break;
        }
    }
}
