/*
 * Screen with a single text field that returns its contents to the caller. The right title button
 * puts the text in the "text" extra with RESULT_OK and finishes. The left title button finishes
 * without setting a result, so the caller gets the default RESULT_CANCELED.
 */
package com.ralreno.myyule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.oncon.activity.BaseActivity;

public class UI_PlaybillAddTextActivity extends BaseActivity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
        // setContentView must run before initView so that text_edit can be found.
        setContentView(R.layout.m_ui_playbill_addtext_activity);
        initView();
        initData();
        initListeners();
    }
    public TextView textEdit;


    public void initController() {
    }


    public void initView() {
        textEdit = (TextView) findViewById(R.id.text_edit);
    }


    public void initData() {
    }

    public void initListeners() {
    }

    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.yxTitle_Left_LL_RL) {
            finish();
        } else if (v.getId() == R.id.yxTitle_Right_LL_RLRight) {
            Intent intent = new Intent();
            intent.putExtra("text", textEdit.getText().toString());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
