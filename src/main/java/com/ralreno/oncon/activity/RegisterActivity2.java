/*
 * Runs the SMS-code step of a registration or change-mobile flow. A 60-second countdown runs on
 * its own thread and posts one tick a second to a static handler. While time remains, the handler
 * shows the waiting memo. At zero it shows the resend link, reports event 10028 and, when voice
 * codes are enabled, opens the voice-code dialog. Tapping the link sends a PasswordRequest for the
 * number, and a result code of "0" starts a new countdown. onDestroy stops the loop and clears
 * queued messages.
 */
package com.ralreno.oncon.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import java.lang.ref.WeakReference;

import unnamed.AccountLoginController;
import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.ErrorReporter;
import unnamed.PasswordRequest;
import unnamed.RequestCallbacks;

public class RegisterActivity2 extends BaseRegisterActivity2 implements AccountLoginController.LoginCallback {

    /**
     * Static with a weak reference, so queued messages do not keep the activity alive. The base
     * LoginHandler sees every message first, then this one handles what 10000 (arg1 = seconds
     * left) and what 10 (obj = ApiResult).
     */
    public static class SmsHandler extends LoginHandler {
        public WeakReference<RegisterActivity2> activityRef4;

        public SmsHandler(RegisterActivity2 activity) {
            super(activity);
            this.activityRef4 = new WeakReference<RegisterActivity2>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // If the activity has already been collected this is null, and the first field
                // access throws; the catch at the end logs it.
                RegisterActivity2 activity = activityRef4.get();
                switch (msg.what) {
                    case 10000:
                        int seconds = msg.arg1;
                        // For example arg1 = 42 shows the "receive SMS in 42 seconds" memo and
                        // hides the resend link and the one-key layout.
                        if (seconds > 0) {
                            activity.resendMemo.setText(activity.getString(R.string.receive_sms_about_time, seconds));
                            activity.resendMemo.setVisibility(View.VISIBLE);
                            activity.resendText.setVisibility(View.GONE);
                            activity.oneKeyRegisterLayout.setVisibility(View.GONE);
                        } else {
                            ErrorReporter.report(activity, 10028, null, null);
                            if (AppConstants.VOICE_CODE_ENABLED) {
                                if (!activity.voiceCodeDialog.isShowing()) {
                                    activity.voiceCodeDialog.show();
                                }
                            }
                            if (activity.isChangeMobile || activity.isFind) {
                                activity.resendMemo.setVisibility(View.GONE);
                                activity.resendText.setVisibility(View.VISIBLE);
                                activity.oneKeyRegisterLayout.setVisibility(View.GONE);
                            } else {
                                activity.resendMemo.setVisibility(View.GONE);
                                activity.resendText.setVisibility(View.VISIBLE);
                                activity.oneKeyRegisterLayout.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 10:
                        ApiResult result = (ApiResult) msg.obj;
                        // Only code "0" counts as success; each success starts another
                        // CountdownTask thread from 60.
                        if ("0".equals(result.code)) {
                            new Thread(activity.new CountdownTask()).start();
                        } else {
                            activity.toastToMessage(result.message);
                        }
                        break;
                }
            } catch (Exception e) {
                Log.e(e);
            }
        }
    }

    /**
     * Created at field initialisation, so it exists before onCreate starts the first countdown.
     */
    public SmsHandler handler4 = new SmsHandler(this);

    /**
     * Volatile so the countdown thread sees the value onDestroy writes on the main thread.
     */
    private volatile boolean countdownStopped;

    @Override
    public void initContentView(int id) {
        super.initContentView(id);
    }

    @Override
    public void initViews() {
        super.initViews();
        container = (LinearLayout) findViewById(R.id.userpwd_LL);
        inputEdit = (EditText) findViewById(R.id.pwd_ET);
        contentView = findViewById(R.id.line2);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
        initContentView(R.layout.register2);
        initViews();

        setValues();
        setListeners();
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
        // Sets the flag so the loop stops at its next check, then drops ticks and results still
        // queued so none reach views after destruction.
        countdownStopped = true;
        handler4.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Draws the resend text in the agreement colour with no underline, and turns a tap into a new
     * verification-code request instead of opening a URL.
     */
    public class NoLineURLSpan extends URLSpan {

        public String url;

        public NoLineURLSpan(String url) {
            super(url);
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.reg1_agreement));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            try {
                // A non-null tag on the widget swallows exactly one tap and is cleared, so the
                // following tap goes through.
                if (widget.getTag() != null) {
                    widget.setTag(null);
                    return;
                }
                if (!TextUtils.isEmpty(url)) {
                    // Any non-empty url triggers the request; the url value itself is not used
                    // further.
                    triggerVerifyCode();
                }
            } catch (Throwable e) {
                Log.e(e);
            }
        }
    }

    public final void triggerVerifyCode() {
        // The callback only posts the result as what 10, so the handler decides between restarting
        // the countdown and showing the message.
        PasswordRequest request = new PasswordRequest(this, new RequestCallbacks.Config() {
            @Override
            public void finish(ApiResult result) {
                handler4.obtainMessage(10, result).sendToTarget();
            }
        });

        // Chinese numbers go out bare; others get the code prefixed, e.g. "0044" and "12345" send
        // "004412345".
        String mobile2 = normalizedCountryCode.equals("0086") ? mobile : normalizedCountryCode + mobile;
        request.send(mobile2);
    }

    public void showResendLink() {
        resendText.setVisibility(View.VISIBLE);
        resendText.setText(getString(R.string.resend_text));
        SpannableString protocol = new SpannableString(getString(R.string.resend));
        // The span covers the whole resend string, from index 0 to its length, and
        // LinkMovementMethod makes it tappable; a transparent highlight hides the press colour.
        protocol.setSpan(new NoLineURLSpan(getString(R.string.resend)), 0, getString(R.string.resend).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        resendText.append(protocol);
        resendText.setMovementMethod(LinkMovementMethod.getInstance());
        resendText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Posts 61 ticks, 60 down to 0, about one second apart; the 0 tick switches the screen to the
     * resend state. Interrupts are ignored; the loop ends early only once the screen is destroyed. Each call starts
     * its own thread.
     */
    public class CountdownTask implements Runnable {

        @Override
        public void run() {
            int seconds = 60;
            while (seconds >= 0 && !countdownStopped) {
                // arg1 carries the seconds left, so the handler can show the number without shared
                // state.
                handler4.obtainMessage(10000, seconds, 0).sendToTarget();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }
                --seconds;
            }
        }

    }

    @Override
    public void setValues() {
        super.setValues();
        // Change-mobile mode shows the password container, its divider line and the safety memo;
        // all other modes hide them.
        if (isChangeMobile) {
            container.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            safeMemo.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            safeMemo.setVisibility(View.GONE);
        }
        // The link built next is left visible by showResendLink, but the first tick (60) hides it
        // once the handler processes it.
        new Thread(new CountdownTask()).start();
        showResendLink();
    }

}
