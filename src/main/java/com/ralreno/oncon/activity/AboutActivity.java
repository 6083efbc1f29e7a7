/*
 * Shows the About screen: version and name text, plus entries for help, an update check, the user
 * guide and an optional privacy-policy page, each routed through onClick. Tapping the logo
 * repeatedly feeds a small debounce: each tap updates clickCount and lastClickTime, cancels any
 * pending timer, and schedules a TimerTask that fires clickInterval ms after the latest tap. The
 * task posts message 2 to AboutHandler, which reads clickCount on the handler's thread, flips
 * Log.level when enough taps were counted, and then resets the count.
 */
package com.ralreno.oncon.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConstants;
import unnamed.ErrorReporter;
import unnamed.UpdateChecker;

public class AboutActivity extends BaseActivity{

    public TextView versionText;
    public TextView nameText;
    public TextView companyText;

    //打开Log的Debug, 通过连续点击Logo
    public int clickCount = 0;
    //记录上次点击Logo图片的点击时间
    public long lastClickTime = 0;
    /**
     * Recreated on every logo tap, so only the timer from the latest tap is left to fire.
     */
    public Timer clickTimer;
    public TimerTask clickTimerTask;
    /**
     * Window in milliseconds that serves both to count a tap as consecutive and as the delay
     * before the count is judged.
     */
    public long clickInterval = 500;
    /**
     * Created during field initialization, so it binds to the looper of the thread that constructs
     * the activity; the weak reference keeps the handler from holding the activity alive.
     */
    public AboutHandler handler = new AboutHandler(this);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, because initViews and setValues look up and fill its
        // views.
        initContentView(R.layout.about);
        initController();
        initViews();
        setValues();
        setListeners();

    }

    public void initController(){

    }

    public void initViews(){
        versionText = (TextView) findViewById(R.id.softver);
        nameText = (TextView) findViewById(R.id.softname);
        companyText = (TextView) findViewById(R.id.companyname);
        ImageView logoIV = findViewById(R.id.logo);

        // When the flag is off the privacy row is removed from the layout, so its click branch
        // cannot be reached from it.
        if(!AppConstants.privacyPolicyEnabled){
            findViewById(R.id.PrivacyPolicy).setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    public void setValues(){


        Log.log(AppConstants.defaultError, AppConstants.buildVersion);
        // The label is the string resource followed directly by appVersion and buildVersion, with
        // no separator.
        versionText.setText(getString(R.string.softver)
                + AppConstants.appVersion + AppConstants.buildVersion);

        nameText.setText(getString(R.string.softname_1)+getString(R.string.app_name));
    }




    public void setListeners(){

    }

    @Override
    public void onResume() {
        super.onResume();
        ErrorReporter.reportPage("/Me/Setting/About");
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        if(v.getId() == R.id.common_title_TV_left){
            finish();
        }else if(v.getId() == R.id.help){
            ErrorReporter.reportEvent(getApplicationContext(), 250083,null, null);
                startActivity(new Intent(AboutActivity.this, HelpActivity.class));

        }else if(v.getId() == R.id.checkVersion){
            ErrorReporter.reportEvent(getApplicationContext(), 250085,null, null);
            checkForUpdate();
        }else if(v.getId() == R.id.intro){
            ErrorReporter.reportEvent(getApplicationContext(), 250084,null, null);
            Intent intent = new Intent(AboutActivity.this, UserGuideActivity.class);
            intent.putExtra("about", "1");
            startActivity(intent);
        }else if(v.getId() == R.id.logo){
            //处理点击事件
            long currentTime = System.currentTimeMillis();
            //与上次点击时间差小于0.5秒
            if((currentTime - lastClickTime) <= clickInterval){
                // Example: taps at 0, 300, 600, 900 and 1200 ms give counts 1 to 5; a tap at 1800
                // ms comes 600 ms after the last one and resets the count to 1.
                clickCount ++;
            }else{
                clickCount = 1;
            }

            // Cancelling the old task and timer means a quick follow-up tap postpones the
            // judgement instead of letting an earlier one fire.
            if(clickTimerTask != null){
                clickTimerTask.cancel();
            }

            //启动计时器,判断0.5秒点击几次
            clickTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, so the UI work is handed to the
                    // handler.
                    handler.sendEmptyMessage(2);
                }
            };
            if(clickTimer != null){
                clickTimer.cancel();
            }
            clickTimer = new Timer();
            clickTimer.schedule(clickTimerTask, clickInterval);
            // Updated after the comparison above, so the next tap is measured against this one.
            lastClickTime = currentTime;
        }else if(v.getId() == R.id.PrivacyPolicy){
            //个人隐私政策
            Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
            intent.putExtra("url", AppConstants.privacyPolicyUrl);
            startActivity(intent);
        }
    }

    // 检查客户端更新
    public void checkForUpdate() {
        // 正在更新
        if (MyApplication.languageReady) {
            // When MyApplication.languageReady is true, only this tip is shown and no check
            // starts.
            toastToMessage(R.string.app_updateing_tip);
        } else {
            UpdateChecker.getInstance().checkForUpdates();
        }
    }

    public static class AboutHandler extends Handler {
        public WeakReference<AboutActivity> activityWeakReference;
        public AboutHandler(AboutActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AboutActivity activity = activityWeakReference.get();
            // Message 1 shows the no-update toast; message 2 ends a logo tap sequence.
            if(msg.what == 1){
                activity.toastToMessage(R.string.update_noupdate);
            }
            //打开Log的Debug, 通过连续点击Logo
            else if(msg.what == 2){
                //时间间隔0.5秒的点击次数
                if (activity.clickCount == 1){
                    // 单次点击不做处理
                }else if(activity.clickCount > 1 && activity.clickCount >= 5){
                    //当时间和次数达到要求时
                    if(Log.level == 3){
                        // Five or more taps toggle the level: 3 becomes 6, and any other level
                        // becomes 3. One tap, or two to four taps, change nothing.
                        Log.level = 6;
                        activity.toastToMessage("你已关闭了 Log DEBUG 模式.");
                    }else if(Log.level != 3){
                        Log.level = 3;
                        activity.toastToMessage("你已开启了 Log DEBUG 模式.");
                    }
                }
                // Stops the timer thread and clears the count, so the next tap sequence starts
                // from zero.
                activity.clickTimer.cancel();
                activity.clickCount = 0;
            }
        }
    }

}
