/*
 * An end screen for a setup flow. onCreate keeps the soft keyboard hidden and then runs the init
 * hooks in a fixed order; only initContentView does any work, inflating the layout. A tap on the
 * title bar's right view opens the main activity with an extra asking it to switch to the app
 * centre, and then this screen finishes. The back key is consumed.
 */
package com.ralreno.oncon.activity.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import unnamed.AppConstants;
import unnamed.AppHelper;

public class EnterpriseUseSetEndActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard is hidden before the content is set, so it does not pop up over the layout
        // when the screen opens.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    public void initContentView() {
        setContentView(R.layout.enter_useset_end);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_right:
                // The "ActivityWillSwitch" extra tells the main activity which target to show once
                // it receives the intent.
                Intent intent = AppHelper.getMainActivityIntent(EnterpriseUseSetEndActivity.this);
                intent.putExtra("ActivityWillSwitch", AppConstants.SwitchTarget.AppCentre);
                startActivity(intent);
                // Finishing after startActivity removes this screen from the back stack, so it
                // does not return from behind the main activity.
                EnterpriseUseSetEndActivity.this.finish();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed on this screen
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return true;
        }
        // Other keys are reported as unhandled without calling super.onKeyDown, so BaseActivity
        // never sees any key event.
        return false;
    }

    public void initController() {

    }

    public void initViews() {

    }

    public void setValues() {

    }

    public void setListeners() {
    }

}
