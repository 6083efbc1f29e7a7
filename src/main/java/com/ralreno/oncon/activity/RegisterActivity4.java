/*
 * Final registration screen that offers to sync enterprise contacts before entering the main
 * screen, or to skip straight there. Tapping the sync view opens a confirm dialog whose positive
 * button calls AppHelper.syncContacts(true). A broadcast receiver registered in onCreate then
 * waits for the sync-finished action and hands the result to a Handler. That handler toasts
 * success or failure and calls enterHomeAndFinish. The skip dialog's positive button goes home
 * directly, and because the back key is consumed, these dialogs are how the user moves on.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import unnamed.AccountLoginController;
import unnamed.AppHelper;
import unnamed.ErrorReporter;
import unnamed.LoginThreadLauncher;

public class RegisterActivity4 extends BaseActivity {

    /**
     * Static and holding the activity only through a WeakReference, so queued messages do not keep
     * a destroyed activity reachable.
     */
    public static class SyncResultHandler extends Handler {
        public WeakReference<RegisterActivity4> activityRef;

        public SyncResultHandler(RegisterActivity4 activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterActivity4 activity = activityRef.get();
            // Only what == 1, the code the receiver posts, is handled; obj carries the sync_result
            // extra string.
            if (msg.what == 1) {
                String obj = (String) msg.obj;
                String res = null;
                // Exactly "0" counts as success; any other value, including null when the extra is
                // missing, shows the failure word inside enterprise_sync_resulttip.
                if ("0".equals(obj)) {
                    res = String.format(activity.getString(R.string.enterprise_sync_resulttip), activity.getString(R.string.success));
                } else {
                    res = String.format(activity.getString(R.string.enterprise_sync_resulttip), activity.getString(R.string.fail));
                }
                activity.toastToMessage(res);
                // Home is entered whatever the outcome, so a failed sync does not block
                // registration.
                enterHome(activity);
            }
        }
    }

    public class SyncResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String result = intent.getStringExtra("sync_result");
            // Only the sync refresh action is forwarded, as message 1 on syncHandler, so the toast
            // and navigation run in handleMessage.
            if (action.equals("com.ralreno.rhtx.synentercontact.refresh")) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                syncHandler.sendMessage(msg);
            }
        }
    }

    public AlertDialog syncDialog;
    public AlertDialog skipDialog;

    public SyncResultReceiver receiver;
    /**
     * Created during instance construction on the main thread, so the no-argument Handler binds to
     * the main Looper.
     */
    public SyncResultHandler syncHandler = new SyncResultHandler(this);

    public static void enterHome(RegisterActivity4 activity) {
        activity.enterHomeAndFinish();
    }

    public void initController() {
        new AccountLoginController(this);
    }

    public void initContentView() {
        setContentView(R.layout.register4);
    }

    public void initViews() {
        TextView tv_syn = (TextView) findViewById(R.id.syn);
        // Both dialogs are built once here and reused; onClick shows them only when not already
        // showing, so repeated taps do not stack copies.
        syncDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.read_contacts_memo, getString(R.string.app_name)))
                .setPositiveButton(R.string.good, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MobclickAgent.onEvent(RegisterActivity4.this, "oncon_register_syncentercontacts");
                        // Starts the sync; the outcome arrives later through the refresh broadcast
                        // caught by SyncResultReceiver.
                        AppHelper.syncContacts(true);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        skipDialog = new AlertDialog.Builder(this).setMessage(R.string.skip_contacts_memo).setPositiveButton(R.string.skip, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MobclickAgent.onEvent(RegisterActivity4.this, "oncon_register_cancel_syncentercontacts");
                enterHome(RegisterActivity4.this);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
    }

    /**
     * Restarts the IM connection, background work and the login thread before opening the main
     * activity, then finishes so this screen leaves the back stack.
     */
    public final void enterHomeAndFinish() {
        AppHelper.reconnectIm();
        AppHelper.startBackgroundThread();
        LoginThreadLauncher.startLoginThread();
        Intent intent = AppHelper.getMainActivityIntent(this);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Skip falls through to the bottom, syn shows the sync dialog, and other ids get only
        // BaseActivity's handling; each branch logs its own event id first.
        if (id != R.id.skip) {
            if (id == R.id.syn) {
                ErrorReporter.reportEvent(getApplicationContext(), 10040, null, null);
                if (!syncDialog.isShowing()) {
                    syncDialog.show();
                }
            }
            return;
        }
        ErrorReporter.reportEvent(getApplicationContext(), 10042, null, null);
        if (!skipDialog.isShowing()) {
            skipDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
        // Must run before initViews, because findViewById needs the inflated layout.
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setListeners so the receiver does not outlive the
        // activity.
        AppHelper.unregisterReceiverSafely(this, receiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        ErrorReporter.reportEvent(getApplicationContext(), 10039, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        ErrorReporter.reportPage("/login/mobile/vercode/nickname/contact");
        ErrorReporter.reportEvent(getApplicationContext(), 10038, null, null);
    }

    public void setListeners() {
        receiver = new SyncResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralreno.rhtx.synentercontact.refresh");
        // Registered for the activity's whole lifetime, not just while resumed, so a result
        // arriving while paused still navigates home.
        AppHelper.registerReceiverSafely(this, receiver, intentFilter);
    }

    public void setValues() {
        AccountData.getInstance().getBindphonenumber();
    }

    // Consumes the back key; every other key is reported as not handled.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
