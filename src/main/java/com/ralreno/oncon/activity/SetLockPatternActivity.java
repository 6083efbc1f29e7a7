/*
 * Sets or changes the account's gesture lock pattern with a small step machine driven by
 * onPatternDetected. When no pattern is stored, the first drawing is recorded (step 0) and the
 * second must match it (step 1). When a pattern is stored, the old pattern must be verified first
 * (step 0), then the new one is drawn (step 1) and confirmed (step 2). A matching confirmation
 * saves the pattern and finishes the activity.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.lockpattern.LockPatternView;

import java.util.List;

import unnamed.PatternStore;

/**
 * 设置账户的手势密码
 */
public class SetLockPatternActivity extends BaseActivity {
    public PatternStore patternStore;
    public TextView memoText;
    public LockPatternView patternView;
    /**
     * In the flow with no stored pattern, step 1 is already the confirmation step; only the change
     * flow reaches step 2.
     */
    public int step = 0;//0初始状态1设置新密码2确认新密码
    /**
     * Encoded form of the first drawing; confirmation compares encoded strings rather than cell
     * lists.
     */
    public String firstPattern;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finance_act_setlockpattern);
        memoText = (TextView) findViewById(R.id.memo);
        patternView = (LockPatternView) findViewById(R.id.lpv_lock);
        patternStore = new PatternStore(this);
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                // The stored pattern is checked on every detection, which selects the set flow or
                // the change flow.
                if (TextUtils.isEmpty(patternStore.getStoredPattern())) {
                    switch (step) {
                        case 0://第一次 -- 输入密码
                            firstPattern = PatternStore.encode(pattern);
                            memoText.setText(R.string.f_confirm_new_pwd);
                            patternView.clearPattern();
                            step = 1;
                            break;
                        case 1:// 再次输入密码
                            String currentPattern = PatternStore.encode(pattern);

                            if (firstPattern.equals(currentPattern)) {// 两次输入的密码相同，保存密码
                                patternStore.savePattern(pattern);
                                memoText.setText(R.string.f_pwd_setted);
                                patternView.clearPattern();
                                finish();

                            } else {// 两次输入的密码不同，再次初始化
                                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                                memoText.setText(R.string.f_pwd_error);
                                patternView.clearPattern();
                            }

                            break;

                        default:
                            break;
                    }
                } else {
                    switch (step) {
                        case 0:
                            // A result of 0 means the old pattern did not match and the step stays
                            // at 0; any other value lets the user draw a new pattern.
                            switch (patternStore.verifyPattern(pattern)) {
                                case 0:
                                    patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                                    memoText.setText(R.string.f_pwd_error);
                                    patternView.clearPattern();

                                    break;
                                default:
                                    memoText.setText(R.string.f_input_new_pwd);
                                    patternView.clearPattern();
                                    step = 1;
                                    break;
                            }
                            break;
                        case 1:
                            firstPattern = PatternStore.encode(pattern);
                            memoText.setText(R.string.f_confirm_new_pwd);
                            patternView.clearPattern();
                            step = 2;
                            break;
                        case 2:
                            String currentPattern = PatternStore.encode(pattern);

                            if (firstPattern.equals(currentPattern)) {// 两次输入的密码相同，保存密码
                                patternStore.savePattern(pattern);
                                memoText.setText(R.string.f_pwd_setted);
                                patternView.clearPattern();
                                finish();

                            } else {// 两次输入的密码不同，再次初始化
                                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                                memoText.setText(R.string.f_pwd_error);
                                patternView.clearPattern();
                            }

                            break;

                        default:
                            break;

                    }


                }
            }
        });
        // The initial prompt uses the same stored-pattern check as the listener, asking for a new
        // pattern or for the old one.
        if (TextUtils.isEmpty(patternStore.getStoredPattern())) {
            memoText.setText(R.string.f_set_pwd);
        } else {
            memoText.setText(R.string.f_input_old_pwd);
        }
    }
}
