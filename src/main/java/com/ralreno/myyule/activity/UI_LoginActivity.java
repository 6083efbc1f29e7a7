/*
 * Login screen built on BaseLoginActivity that adapts its behaviour to the optional "FromWhere"
 * intent extra. With no extra it acts as a plain login. "WeexVeewActivity" makes Back and the
 * close button just finish the screen. "NeedClear" finishes every other activity on create, and on
 * close sets the login type to "2" and launches the main activity. The title bar height is picked
 * from the screen height, and a text watcher on the username field switches the login button
 * background and the clear button.
 */
package com.ralreno.myyule.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.BaseLoginActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.EditableSpinner;
import com.umeng.socialize.UMAuthListener;

import unnamed.AccountLoginController;
import unnamed.BaseStringUtils;

public class UI_LoginActivity extends BaseLoginActivity implements AccountLoginController.LoginCallback, UMAuthListener {

    public RelativeLayout titleLayout;

    public String fromWhere;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initContentView(R.layout.m_ui_login_activity);

        // The order matters: fromWhere is read in setValues, so it is known only after that call
        // and before the check below.
        initController();
        initViews();
        setValues();
        setListeners();

        if (TextUtils.isEmpty(fromWhere)) { //如果是正常登录就不做什么操作了
        } else if (fromWhere.equals("WeexVeewActivity")) { //如果是从富文本进入的就不关闭

        } else if (fromWhere.equals("NeedClear")) { //如果是异常回来的就关闭任务栈所有界面
            // Leaves only this login screen in the app's activity list, so closing it cannot
            // return to the screens that sent the user here.
            MyApplication.instance.appController.finishAllExcept(UI_LoginActivity.class);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        titleLayout = (RelativeLayout) findViewById(R.id.myyule_login_title_RL);

        // dp is converted to pixels with the screen density; at a density of 3.0, 200 dp is 600 px
        // and 150 dp is 450 px.
        int maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());

        // The screen height is compared in raw pixels, so a 1920 px tall screen gets the 200 dp
        // title and a 1280 px one gets 150 dp.
        if (BaseActivity.screenHeight >= 1920) {
            RelativeLayout.LayoutParams maxParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    maxHeight);
            titleLayout.setLayoutParams(maxParams);
        } else {
            RelativeLayout.LayoutParams minParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    minHeight);
            titleLayout.setLayoutParams(minParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!TextUtils.isEmpty(fromWhere)) {
            // Only Back from the WeexVeewActivity path is consumed here; any other key, or any
            // other fromWhere, goes to super.
            if (fromWhere.equals("WeexVeewActivity")) { //如果是从WeexVeewActivity跳转到登录，按返回直接跳转到WeexVeewActivity
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    return true;
                }
            }
        }

        super.onKeyDown(keyCode, event);
        // super's return value is dropped, so this method reports the key as not handled even when
        // the base class handled it.
        return false;
    }

    @Override
    public void setListeners() {
        super.setListeners();
        usernameSpinner.editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // onTextChanged sees the text after the edit; countNonBlank above 0 switches the
                // button to the highlighted background.
                if (BaseStringUtils.countNonBlank(arg0.toString()) > 0) {
                    getLoginButton().setBackgroundResource(com.ralreno.oncon.R.drawable.bg_login_login_btn_highlight);

                } else {
                    getLoginButtonPlain().setBackgroundResource(com.ralreno.oncon.R.drawable.bg_login_login_btn);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
                // beforeTextChanged sees the text before the edit, so the clear button's
                // visibility follows the previous content of the field.
                if (BaseStringUtils.countNonBlank(arg0.toString()) > 0) {
                    getLoginSpinner().clearButton.setVisibility(View.VISIBLE);
                } else {
                    getLoginSpinnerForWatcher().clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    @Override
    public void setValues() {
        super.setValues();
        // null when the extra is absent; every check on it goes through TextUtils.isEmpty first.
        fromWhere = getIntent().getStringExtra("FromWhere");
    }

    /**
     * super.onClick runs first, so the base class handles its own buttons before the close button
     * is checked here.
     */
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.myyule_login_title_finish:
                if (TextUtils.isEmpty(fromWhere)) {
                    this.finish();
                } else if (fromWhere.equals("WeexVeewActivity")) {

                    this.finish();
                } else if (fromWhere.equals("NeedClear")) { //如果是异常回来的
                    // In the NeedClear case the other screens are already finished, so closing
                    // goes to the main activity instead of just finishing.
                    AccountData.getInstance().setLoginType("2");
                    launchMainActivity();

                } else { //否则直接关闭

                    this.finish();
                }
                break;
        }
    }

    /**
     * Both spinner getters return the same usernameSpinner, and both button getters below return
     * the same loginTextButton.
     */
    public EditableSpinner getLoginSpinner() {
        return this.usernameSpinner;
    }

    public EditableSpinner getLoginSpinnerForWatcher() {
        return this.usernameSpinner;
    }

    public TextView getLoginButton() {
        return this.loginTextButton;
    }

    public TextView getLoginButtonPlain() {
        return this.loginTextButton;
    }
}
