/*
 * Drives the SMS verification step of registration, and also the number-change and recovery
 * (isFind) modes: a 60-second countdown, a resend link and an optional voice-code dialog.
 * setValues starts a CountdownRunnable thread that posts ticks (what 10000) to Register2Handler,
 * which switches the visibility of the countdown text, the resend link and the one-key layout.
 * Tapping the NoLineURLSpan calls requestCode, which posts the server result as what 10; a success
 * code starts a fresh countdown. onDestroy interrupts the running countdown thread.
 */
package com.ralreno.myyule.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.oncon.activity.BaseRegisterActivity2;

import java.lang.ref.WeakReference;

import unnamed.AccountLoginController;
import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.ConfirmDialog;
import unnamed.ErrorReporter;
import unnamed.PasswordRequest;
import unnamed.RequestCallbacks;

public class UI_Register2Activity extends BaseRegisterActivity2 implements AccountLoginController.LoginCallback {
    /**
     * Built in the field initializer, so it exists before onCreate. It holds the activity only
     * weakly, so queued ticks do not keep a finished activity alive.
     */
    public Register2Handler handler2 = new Register2Handler(this);
    /**
     * Holds the most recently started countdown thread; onDestroy interrupts only this one.
     */
    private Thread countdownThread;

    /**
     * Posts 61 ticks (what 10000, arg1 from 60 down to 0), one second apart. It runs off the UI
     * thread so the sleeps do not block it, and the handler applies each tick on its own thread.
     * An interrupt ends the loop.
     */
    public class CountdownRunnable implements Runnable {
        @Override
        public void run() {
            for(int i=60; i>=0; i--) {
                handler2.obtainMessage(10000, i, 0)
                        .sendToTarget();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * The base LoginHandler sees every message first; this class then acts only on what 10000
     * (countdown tick) and what 10 (code request result).
     */
    public static class Register2Handler extends LoginHandler {
        public WeakReference<UI_Register2Activity> activityRef2;

        public Register2Handler(UI_Register2Activity activity) {
            super(activity);
            activityRef2 = new WeakReference<UI_Register2Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // get() returns null once the activity has been collected; any exception that
                // follows is caught and logged below rather than crashing the handler.
                UI_Register2Activity activity = activityRef2.get();
                if(msg.what == 10000) {
                    // Ticks 60 down to 1 show the remaining seconds in resendMemo and hide the
                    // resend link, so no new code can be requested mid-countdown.
                    if(msg.arg1 > 0) {
                        UI_Register2Activity.getCountdownView(activity).setText(activity.getString(R.string.receive_sms_about_time, msg.arg1));
                        activity.resendMemo.setVisibility(View.VISIBLE);
                        activity.resendText.setVisibility(View.GONE);
                        activity.oneKeyRegisterLayout.setVisibility(View.GONE);
                    } else {
                        // arg1 == 0 is the last tick: the expiry event is reported before the UI
                        // switches to the resend state.
                        ErrorReporter.reportEvent(activity, 10028, null, null);
                        if (AppConstants.voiceCodeEnabled && !UI_Register2Activity.getDialog(activity).isShowing()) {
                            activity.voiceCodeDialog.show();
                        }
                        // 倒计时结束
                        if(UI_Register2Activity.isChangingMobile(activity) ||
                                activity.isFind) {
                            // In change-mobile or recovery mode the memo text stays beside the
                            // resend link; in plain registration (the else branch) only the link
                            // is left.
                            activity.resendMemo.setVisibility(View.VISIBLE);
                            activity.resendText.setVisibility(View.VISIBLE);
                            activity.oneKeyRegisterLayout.setVisibility(View.GONE);
                        } else {
                            activity.resendMemo.setVisibility(View.GONE);
                            activity.resendText.setVisibility(View.VISIBLE);
                            activity.oneKeyRegisterLayout.setVisibility(View.GONE);
                        }
                    }
                } else if(msg.what == 10) {
                    // what 10 carries the ApiResult posted by requestCode. Code "0" starts another
                    // 60-second countdown; any other code shows the server's message as a toast.
                    ApiResult result = (ApiResult)msg.obj;
                    if("0".equals(result.code)) {
                        // CountdownRunnable is an inner class, so it is created through the
                        // activity instance.
                        activity.countdownThread = new Thread(activity.new CountdownRunnable());
                        activity.countdownThread.start();
                    } else {
                        activity.toastToMessage(result.message);
                    }
                }
            } catch (Exception e) {
                com.ralreno.core.util.Log.logException(e);
            }
        }
    }

    /**
     * Draws the resend text as an un-underlined link in the reg1_agreement colour. A click
     * requests a new code instead of opening the URL.
     */
    public class NoLineURLSpan extends URLSpan {
        public String url;
        public NoLineURLSpan(String url) {
            super(url);
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            try {
                // A non-null tag on the widget absorbs one click: the tag is cleared and no code
                // is requested.
                if(widget.getTag() != null) {
                    widget.setTag(null);
                } else {
                    // url is the resend label passed in by showResendLink, so a request is sent
                    // only when that string is non-empty.
                    if(!TextUtils.isEmpty(url)) {
                        //提交手机号码，获得验证码
                        requestCode();
                    }
                }
            } catch (Throwable e2) {
                com.ralreno.core.util.Log.logException(e2);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.reg1_agreement));
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
        initContentView(R.layout.register2);
        initViews();
        // setValues depends on views found in initViews (container, contentView), so the calls
        // must stay in this order.
        setValues();
        setListeners();
    }

    public final void requestCode() {
        // The callback result goes through handler2 so the UI is updated on the handler's thread.
        // The number is sent bare for country code "0086"; any other code is prefixed, e.g. "0044"
        // and "123456" give "0044123456".
        new PasswordRequest(UI_Register2Activity.this, new RequestCallbacks.Config() {
            @Override
            public void finish(ApiResult apiResult) {
                handler2.obtainMessage(10, apiResult)
                        .sendToTarget();
            }
        }).requestCode(normalizedCountryCode.equals("0086") ? mobile : (normalizedCountryCode + mobile));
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
    public void onDestroy(){
        if (countdownThread != null) {
            // Interrupting wakes the thread from its sleep, and CountdownRunnable then returns, so
            // no ticks reach a destroyed activity.
            countdownThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void initContentView(int layoutId) {
        super.initContentView(layoutId);
    }

    @Override
    public void initViews() {
        super.initViews();
        container = (LinearLayout) findViewById(R.id.userpwd_LL);
        inputEdit = (EditText) findViewById(R.id.pwd_ET);
        contentView = findViewById(R.id.line2);
    }

    @Override
    public void setValues() {
        super.setValues();
        // The password row (container, contentView) and safeMemo appear only when changing the
        // mobile number.
        if(isChangeMobile) {
            container.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            safeMemo.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            safeMemo.setVisibility(View.GONE);
        }
        // 开始倒计时
        countdownThread = new Thread(new CountdownRunnable());
        countdownThread.start();
        showResendLink();
    }


    /**
     * The resend prompt and a clickable resend label are combined in one TextView.
     * LinkMovementMethod is needed for the span to receive clicks, and highlight colour 0 (fully
     * transparent) stops a coloured box from flashing when it is pressed.
     */
    public void showResendLink() {
        resendText.setVisibility(View.VISIBLE);
        resendText.setText(getString(R.string.resend_text));
        SpannableString spannableString = new SpannableString(
                getString(R.string.resend));
        spannableString.setSpan(new NoLineURLSpan(getString(R.string.resend)),
                0, getString(R.string.resend).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        resendText.append(spannableString);
        resendText.setMovementMethod(LinkMovementMethod.getInstance());
        resendText.setHighlightColor(0);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * These static accessors let the static handler reach the activity's fields and methods.
     */
    public static TextView getCountdownView(UI_Register2Activity activity) {
        return activity.resendMemo;
    }

    public static boolean isChangingMobile(UI_Register2Activity activity) {
        return activity.isChangeMobile;
    }

    public static ConfirmDialog getDialog(UI_Register2Activity activity) {
        return activity.voiceCodeDialog;
    }

    public static void requestCode(UI_Register2Activity activity) {
        activity.requestCode();
    }
}
