package com.ralreno.oncon.activity;

import android.app.TabActivity;
import android.view.Gravity;

import com.ralreno.oncon.application.MyApplication;

import unnamed.PushHelper;

/**
 * Base of the screens built on a TabHost; AppController toasts through it.
 */
@SuppressWarnings("deprecation")
public class TabBaseActivity extends TabActivity {

    public void toastToMessage(int id) {
        PushHelper.makeGravityToast(MyApplication.instance,
                getString(id), Gravity.CENTER, 0, 0, 0).show();
    }
}
