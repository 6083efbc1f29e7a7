/*
 * Lets the user switch the gesture lock on or off and choose between a hand lock (type 1) and an
 * automatic lock (type 0), keeping both choices in the app's shared preferences. The toggle
 * listener writes isOpenHandLockModel. When no pattern is stored yet, it clears
 * ScreenOrHomeReceiver.lockCheckEnabled and opens LockPatternActivity. onResume sets that flag
 * again and redraws the toggle, the settings panel and the selection icons from getHandLockType. A
 * lock type is chosen either by the row clicks in onClick or by LockHandler messages 1 and 2, and
 * each of these saves the type and marks the matching icon.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.receiver.ScreenOrHomeReceiver;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.ToggleButton;

import java.lang.ref.WeakReference;

import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.LocalPrefs;
import unnamed.Md5Util;

/**
 * 手势锁密码设置
 */
public class GestureLockSetActivity extends BaseActivity {

    public ToggleButton lockToggle;
    public LinearLayout lockSettingsLayout;
    public ImageView handLockSelectIcon, autoLockSelectIcon;
    public TitleView titleView;
    public LockHandler handler = new LockHandler(this);

    /**
     * Folds the two preferences into one value: -1 while the lock is off, otherwise the stored
     * handLockType, which defaults to 0 (automatic) when it was never saved.
     */
    public static int getHandLockType() {
        if (MyApplication.instance.prefHelper.prefs.getBoolean("isOpenHandLockModel", false)) {
            return MyApplication.instance.prefHelper.prefs.getInt("handLockType", 0);
        } else {
            return -1;
        }
    }

    public void initContentView() {
        setContentView(R.layout.activity_gesture_lock);
    }

    public void initViews() {
        // 手势锁密码开关
        lockToggle = (ToggleButton) findViewById(R.id.gestruelock_openclose);
        lockToggle.setOnCheckedChangeListener(
                new ToggleButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(ToggleButton button, boolean isChecked) {
                        // commit writes synchronously, so the read-back just below already sees
                        // the new switch state.
                        SharedPreferences.Editor editor = MyApplication.instance.prefHelper.prefs.edit();
                        editor.putBoolean("isOpenHandLockModel", isChecked);
                        editor.commit();
                        if (MyApplication.instance.prefHelper.prefs.getBoolean("isOpenHandLockModel", false)) {
                            lockSettingsLayout.setVisibility(View.VISIBLE);
                            // The pattern is stored under the bound phone key plus ":LockPattern".
                            // When its digest comes back empty, the pattern screen is opened so
                            // the user can set a pattern right after enabling the lock.
                            if (TextUtils.isEmpty(Md5Util.md5(MyApplication.instance.prefHelper.prefs.getString(LocalPrefs.getBindPhoneKey() + ":LockPattern", "")))) {
                                // Cleared before leaving for the pattern screen so that going
                                // there does not set off the lock check; onResume turns it back
                                // on.
                                ScreenOrHomeReceiver.lockCheckEnabled = false;
                                startActivity(new Intent(GestureLockSetActivity.this, LockPatternActivity.class));
                            }
                        } else {
                            lockSettingsLayout.setVisibility(View.GONE);
                        }
                    }
                }
        );
        lockSettingsLayout = (LinearLayout) findViewById(R.id.gestruelock_ll);
        handLockSelectIcon = (ImageView) findViewById(R.id.hand_lock_select_iv);
        ImageView handLockExplainIcon = (ImageView) findViewById(R.id.hand_lock_explain_iv);
        autoLockSelectIcon = (ImageView) findViewById(R.id.automatic_lock_select_iv);
        ImageView autoLockExplainIcon = (ImageView) findViewById(R.id.automatic_lock_explain_iv);
        RelativeLayout modifyLayout = (RelativeLayout) findViewById(R.id.modify_gestruelock_rl);
        titleView = (TitleView) findViewById(R.id.gesture_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initViews();
        // Queues message 2, which saves type 0 and marks the automatic icon; the handler runs it
        // on the main looper after onCreate returns, not inline.
        handler.sendEmptyMessage(2);

        // With the "first" extra set, the title bar shows the right-hand action that continues
        // into the app and hides the back image; otherwise only the back image is shown.
        if (getIntent() != null) {
            boolean first = getIntent().getBooleanExtra("first", false);
            titleView.setRightValueVisible(first);
            titleView.setLeftImgVisible(!first);
        } else {
            titleView.setRightValueVisible(false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // back from the pattern screen (set or cancelled): leaving the app asks for the lock again
        ScreenOrHomeReceiver.lockCheckEnabled = true;
        int handLockType = getHandLockType();
        // Type -1 means the lock is off, so the panel is hidden and the toggle unchecked. A stored
        // type other than 0 or 1 leaves both icons as they were.
        if (handLockType == -1) {
            lockSettingsLayout.setVisibility(View.GONE);
            lockToggle.setChecked(false);
        } else {
            lockSettingsLayout.setVisibility(View.VISIBLE);
            lockToggle.setChecked(true);
            if (handLockType == 0) {
                handler.sendEmptyMessage(2);
            } else if (handLockType == 1) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            // Without custom login, the app's main activity intent is started; with it, the
            // primary activity is loaded by class name, and a failed lookup is only logged.
            if (!AppConstants.isCustomLogin) {
                startActivity(AppHelper.getMainActivityIntent(this));
                finish();
            } else {
                String primaryClassName = AppHelper.getPrimaryClassName();
                try {
                    startActivity(new Intent(this, Class.forName(primaryClassName)));
                    finish();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Runs after either branch, so this screen closes even when the class lookup fails.
            finish();
        } else if (id == R.id.hand_lock_rl) {
            // Row clicks save the type directly and update the two icons the same way LockHandler
            // messages 1 and 2 do.
            MyApplication.instance.prefHelper.setHandLockType(1);
            handLockSelectIcon.setVisibility(View.VISIBLE);
            autoLockSelectIcon.setVisibility(View.INVISIBLE);
        } else if (id == R.id.automatic_lock_rl) {
            MyApplication.instance.prefHelper.setHandLockType(0);
            handLockSelectIcon.setVisibility(View.INVISIBLE);
            autoLockSelectIcon.setVisibility(View.VISIBLE);
        } else if (id == R.id.modify_gestruelock_rl) {
            Intent intent = new Intent(this, LockPatternActivity.class);
            getApplicationContext();
            // isChange is true exactly when a non-empty pattern digest is stored for the bound
            // phone key.
            intent.putExtra("isChange", !TextUtils.isEmpty(Md5Util.md5(MyApplication.instance.prefHelper.prefs.getString(LocalPrefs.getBindPhoneKey() + ":LockPattern", ""))));
            startActivity(intent);
        }
    }

    /**
     * Maps message 1 to the hand lock and message 2 to the automatic lock, saving the type and
     * updating the icons; any other code is ignored.
     */
    public class LockHandler extends Handler {
        public WeakReference<GestureLockSetActivity> activityRef;

        public LockHandler(GestureLockSetActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GestureLockSetActivity activity = activityRef.get();
            switch (msg.what) {
                case 1:
                    MyApplication.instance.prefHelper.setHandLockType(1);
                    handLockSelectIcon.setVisibility(View.VISIBLE);
                    autoLockSelectIcon.setVisibility(View.INVISIBLE);

                    break;
                case 2:
                    MyApplication.instance.prefHelper.setHandLockType(0);
                    handLockSelectIcon.setVisibility(View.INVISIBLE);
                    autoLockSelectIcon.setVisibility(View.VISIBLE);

                    break;
            }
        }
    }

}
