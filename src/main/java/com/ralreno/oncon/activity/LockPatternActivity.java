/*
 * A pattern lock screen that serves three purposes: setting a first pattern in two steps,
 * unlocking with the stored pattern, and changing the stored pattern after verifying the old one.
 * The onPatternDetected callback picks its branch from two things: whether PatternHelper currently
 * holds a password, and the "isChange" extra. Shared fields carry state from one gesture to the
 * next: setupStep, firstPattern, remainingAttempts and oldPassword. A successful unlock or setup
 * calls launchRequestedActivity and then finishes. Running out of attempts, or tapping the login
 * link, goes through goToLogin. The "isLockShow" preference is true from onCreate until onDestroy.
 */
package com.ralreno.oncon.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.QueryLoginStateData;
import com.ralreno.oncon.receiver.ScreenOrHomeReceiver;
import com.ralreno.oncon.widget.lockpattern.LockPatternView;

import java.util.List;

import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.PatternHelper;

public class LockPatternActivity extends Activity implements View.OnClickListener {

    public LockPatternView lockPatternView;
    public TextView memoView;
    public ProgressDialog progressDialog;

    /**
     * Wrong-guess budget for this screen only; each wrong pattern decrements it, so four misses
     * are allowed: the first miss shows 3 left, and the fourth reaches 0 and goes to login.
     */
    public int remainingAttempts = 4;
    /**
     * 0 while waiting for the first entry of a new pattern, 1 while waiting for the confirming
     * repeat; a too-short entry or a mismatch puts it back to 0.
     */
    public int setupStep = 0;
    /**
     * Holds the first entry in string form so that step 1 can compare the repeat against it with
     * equals.
     */
    public String firstPattern;
    
    public PatternHelper patternStore;
    
    /**
     * The stored pattern captured at start in change mode; the cancel button writes it back,
     * because a successful old-pattern check erases the stored one.
     */
    public String oldPassword;
    /**
     * Taken from the "isChange" extra; true means the stored pattern must be verified before a new
     * one is set, and it is cleared once a new pattern is saved.
     */
    public boolean changeMode;

	@Override
	public void onStop() {
		// Finishing on stop means this screen never survives being left, so any later lock needs a
		// new instance.
		super.onStop();
		finish();
	};
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed by returning true, so the lock cannot be dismissed with it; every
        // other key returns false and keeps its default handling.
        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                consumed = true;
            default:
                break;
        }
        return consumed;
    }
    
    /**
     * 启动目标activity
     */
    public final void launchRequestedActivity() {
        // Clears the receiver's lock flag, restarts the idle timer and aligns the expected state
        // with the current one, so an unlock is not followed straight away by another lock.
        ScreenOrHomeReceiver.needLock = false;
        MyApplication.instance.startTime = System.currentTimeMillis(); //计时还原
        ScreenOrHomeReceiver.expectedState = ScreenOrHomeReceiver.currentState;
        
        // The target is named by class name in the "activity" extra and resolved by reflection;
        // without the extra nothing starts, and an unknown class name is only logged while the
        // callers still finish this screen.
        if (this.getIntent().hasExtra("activity")) {
            try {
                startActivity(new Intent(this, Class.forName(this.getIntent()
                        .getExtras().getString("activity"))));
            } catch (ClassNotFoundException e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
            }
        }
    }
    
    /**
     * 退出客户端，转向登录
     */
    public final void goToLogin() {
    	// For one hard-coded package name, the app restarts at the primary class with "isNeedLock"
    	// turned off; for any other package, the stored pattern is erased and the account is
    	// logged out to the login screen.
    	if ("com.ralreno.jxceo".equalsIgnoreCase(getPackageName())) {
    		try {
    			String primaryClassName = AppHelper.getPrimaryClassName();
    			Intent intent = new Intent(LockPatternActivity.this, Class.forName(primaryClassName));
    			SharedPreferences.Editor edit = MyApplication.instance.preferenceManager.sharedPreferences.edit();
    			edit.putBoolean("isNeedLock", false);
    			edit.commit();
    			LockPatternActivity.this.startActivity(intent);
    			LockPatternActivity.this.finish();
    		} catch (Throwable e) {
    			// Any failure, including an unknown primary class name, is only logged, and the
    			// lock screen stays up.
    			Log.printThrowable(e);
    		}
    	} else {
    		patternStore.savePattern(null);
    		AppHelper.logoutToLogin((Activity) this, (QueryLoginStateData) null);
    	}
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go2login:
            	goToLogin();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the lock as showing; onDestroy sets it back to false, and commit writes it
        // synchronously.
        SharedPreferences.Editor edit = MyApplication.instance.preferenceManager.sharedPreferences.edit();
        edit.putBoolean("isLockShow", true);
        edit.commit();
        setContentView(R.layout.finance_act_lockpattern);
        memoView = (TextView) findViewById(R.id.memo);
        new ProgressDialog(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.waiting));
        
        
        lockPatternView = (LockPatternView) findViewById(R.id.lpv_lock);
        lockPatternView.setTactileFeedbackEnabled(false);

        patternStore = new PatternHelper(this);
        
        changeMode = this.getIntent().getBooleanExtra("isChange", false);
        
        // The go-to-login link appears only when unlocking with a stored pattern outside change
        // mode.
        if (TextUtils.isEmpty(patternStore.getPassword())
        		|| changeMode) {
        	findViewById(R.id.go2login).setVisibility(View.GONE);
        }
        
    	if (TextUtils.isEmpty(
    			patternStore.getPassword()) || changeMode) {
    		
    		//第一次设置或修改、以取消和返回
            if (!TextUtils.isEmpty(
            		patternStore.getPassword()) && changeMode) {
            	oldPassword = patternStore.getPassword();
            }
    		findViewById(R.id.cancel).setVisibility(View.VISIBLE);
            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View v) {
    				// Cancel with nothing to restore turns hand-lock mode off; otherwise it writes
    				// back the remembered pattern, undoing the erase done after a successful
    				// old-pattern check.
    				if (TextUtils.isEmpty(oldPassword)) {
    					MyApplication.instance.preferenceManager.setHandLockModel(false);
    				} else {
    					patternStore.setPassword(oldPassword);
    				}
    				LockPatternActivity.this.finish();
    			}
            	
            });
    	}
    	
        findViewById(R.id.logo).setVisibility(View.VISIBLE);
        findViewById(R.id.app_name).setVisibility(View.VISIBLE);
        
        lockPatternView
                .setOnPatternListener(new LockPatternView.OnPatternListener() {
                    @Override
                    public void onPatternDetected(
                            List<LockPatternView.Cell> pattern) {
                        //第一次设置密码，或修改密码
                        if(TextUtils.isEmpty(
                        		patternStore.getPassword())) {
                            if (setupStep == 0) {
                                firstPattern = PatternHelper
                                        .patternToString(pattern);
                                
                                // Strips brackets, commas and spaces from the string form and
                                // counts what is left; fewer than four characters is rejected with
                                // the too-short message, and the step stays 0.
                                String j = firstPattern.replaceAll("\\[", "")
                                	.replaceAll("]", "").replaceAll(",", "")
                                	.replaceAll(" ", "");
                                if (j.length() < 4) {
                                	memoView.setTextColor(Color.RED);
                                	memoView.setText(R.string.f_pwd_less_length);
                                	lockPatternView.clearPattern();
                                	setupStep = 0;
                                } else {
	                                memoView.setTextColor(Color.BLACK);
	                                memoView.setText(R.string.f_confirm_new_pwd);
	                                lockPatternView.clearPattern();
	                                setupStep = 1;
                                }
                            } else if (setupStep == 1) {
                                // Confirmation compares string forms. A match saves the pattern,
                                // ends change mode, opens the requested activity and closes the
                                // lock. A mismatch restarts from step 0.
                                if (firstPattern.equals(PatternHelper.patternToString(pattern))) {
                                    //save pass
                                	patternStore.savePattern(pattern);
                                    
                                    memoView.setTextColor(Color.BLACK);
                                    memoView.setText(R.string.f_pwd_setted);
                                    lockPatternView.clearPattern();
                                    
                                    changeMode = false;
                                    
                                    launchRequestedActivity();
                                    finish();
                                } else {
                                    memoView.setTextColor(Color.BLACK);
                                    memoView.setText(getString(R.string.f_confirm_pwd_error));
                                    lockPatternView.clearPattern();
                                    setupStep = 0;
                                }
                                
                            }
                        } else {
                        
                            //原密码登录
                            if (!TextUtils.isEmpty(
                            		patternStore.getPassword())
                            		&& !changeMode) {
                                int matched = patternStore.checkPattern(pattern);
                                if (matched != 0 && matched != 1) {
                                    lockPatternView.clearPattern();
                                    memoView.setTextColor(Color.BLACK);
                                    memoView.setText(R.string.f_set_pwd);
                                } else if (matched == 0) {
                                    remainingAttempts--;
                                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                                    if (remainingAttempts == 0) {
			                        	memoView.setTextColor(Color.RED);
			                        	memoView.setText(R.string.f_pwd_error_relogin);
                                        goToLogin();
                                    } else {
                                    	memoView.setTextColor(Color.RED);
                                    	// The remaining count fills the string's format argument;
                                    	// after the second wrong try, for example, it is 2.
                                    	memoView.setText(getString(R.string.f_pwd_error_left_times, remainingAttempts));
                                    }
                                    lockPatternView.clearPattern();
                                } else {
                                	launchRequestedActivity();
                                    finish();
                                }
                            }
                            
                            //原密码修改
                            if (!TextUtils.isEmpty(
                            		patternStore.getPassword())
                            		&& changeMode) {
                                int matched = patternStore.checkPattern(pattern);
                                if (matched != 0 && matched != 1) {
                                    lockPatternView.clearPattern();
                                    memoView.setTextColor(Color.BLACK);
                                    memoView.setText(R.string.f_set_pwd);
                                } else if (matched == 0) {
                                    remainingAttempts--;
                                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                                    if (remainingAttempts == 0) {
			                        	memoView.setTextColor(Color.RED);
			                        	memoView.setText(R.string.f_pwd_error_relogin);
                                        goToLogin();
                                    } else {
                                    	memoView.setTextColor(Color.RED);
                                    	memoView.setText(getString(R.string.f_pwd_error_left_times, remainingAttempts));
                                    }
                                    lockPatternView.clearPattern();
                                } else {
                                	lockPatternView.clearPattern();
                                	//清除原密码，转向密码设置流程
                                	patternStore.savePattern(null);
                                	memoView.setText(R.string.f_set_pwd);
                                }
                            }
                        }
                    }

                    @Override
                    public void onPatternCellAdded(
                            List<LockPatternView.Cell> pattern) {
                    }

                    @Override
                    public void onPatternCleared() {
                    }

                    @Override
                    public void onPatternStart() {
                    }

                });
        
        // The first prompt asks to set a pattern when none is stored, and otherwise asks for the
        // stored one.
        if(TextUtils.isEmpty(
        		patternStore.getPassword())) {
            memoView.setTextColor(Color.BLACK);
            memoView.setText(R.string.f_set_pwd);
        } else {
        	 memoView.setTextColor(Color.BLACK);
             memoView.setText(R.string.f_input_pwd);
        }
        
    }

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// Clears the "isLockShow" flag raised in onCreate.
		SharedPreferences.Editor edit = MyApplication.instance.preferenceManager.sharedPreferences.edit();
        edit.putBoolean("isLockShow", false);
        edit.commit();
	}
    
}
