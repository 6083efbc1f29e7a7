/*
 * A login screen built on BaseLoginActivity. onCreate can first finish every other tracked
 * activity, and it can post a login-conflict task to the current activity's UI thread. It then
 * runs the base template steps in order: content view, controller, views, values and listeners.
 * Last, it warns with a toast when a Wi-Fi proxy is detected. An extra watcher on the username
 * field shows or hides its clear button.
 */
package com.ralreno.oncon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.umeng.socialize.UMAuthListener;

import unnamed.AccountLoginController;
import unnamed.AppConstants;
import unnamed.DevConflictDialog;
import unnamed.LoginConflictTask;
import unnamed.ProxyChecker;
import unnamed.BaseStringUtils;

public class LoginActivity  extends BaseLoginActivity
	implements AccountLoginController.LoginCallback, UMAuthListener {

	/**
	 * Holds the "isShow" extra, and stays empty when the extra is absent.
	 */
	public String showFlag = "";
	public DevConflictDialog authHelper = null;
	public ProxyChecker proxyChecker;
	
	@Override
	public void onClick(android.view.View v) {
		super.onClick(v);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Defaults to true, so unless a caller passes EXTRA_DESTORY as false, every other tracked
        // activity is finished and the login screen is left alone.
        if (getIntent().getBooleanExtra("EXTRA_DESTORY", true))
        	MyApplication.instance.activityManager.finishAllExcept(LoginActivity.class);
        
        Intent intent = getIntent();
        if (intent.getStringExtra("isShow") != null) {
        	showFlag = intent.getStringExtra("isShow");
        	// With "1", a LoginConflictTask is run on the UI thread of the activity the app's
        	// activity manager reports as current; the task gets this screen, that activity and
        	// the launching intent.
        	if("1".equals(showFlag)) {
        		Activity currentActivity = MyApplication.instance.activityManager.getCurrentActivity();
        		currentActivity.runOnUiThread(new LoginConflictTask(LoginActivity.this, currentActivity, intent));
        	}
        }
        
        // 设置是否明亮模式
        isLightMode = true;
        // 初始化控件
        initContentView(R.layout.login);
        // 初始化controller
        initController();
        // 初始化控件
        initViews();
        // 给控件赋值
        setValues();
        // 为控件设置事件
        setListeners();
        
        proxyChecker = new ProxyChecker();
        // The proxy toast appears only when the AppConstants switch is on and the checker reports
        // a Wi-Fi proxy.
        if (AppConstants.checkWifiProxy && proxyChecker.isWifiProxy(this)) {
	        toastToMessage(R.string.is_wifi_proxy);
        }

    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    }
   
    @Override
    public void setListeners() {
    	super.setListeners();
    	usernameSpinner.editText.addTextChangedListener(new TextWatcher() {
    		@Override
    		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
    				int arg3) {
    		}

    		@Override
    		public void beforeTextChanged(CharSequence arg0, int arg1,
    				int arg2, int arg3) {
    			// beforeTextChanged sees the text as it was before the edit, so the clear button
    			// follows the previous content's length: non-empty shows it, empty hides it.
    			int len = BaseStringUtils
    					.length(arg0.toString());
    			if (len > 0) {
    				usernameSpinner.clearButton.setVisibility(View.VISIBLE);
    			} else {
    				usernameSpinner.clearButton.setVisibility(View.GONE);
    			}
    		}

    		@Override
    		public void afterTextChanged(Editable arg0) {
    		}
    	});
    }
    
    
}
