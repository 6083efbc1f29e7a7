/*
 * Starts an incremental or full contact sync and shows progress until a broadcast reports the
 * result. A tap checks whether either progress bar is visible, then queues a message that makes
 * SyncStatusHandler show the matching bar and starts the contact, group and public account syncs.
 * A receiver registered in setListeners turns each SYN_ENTER broadcast into a
 * HANDLER_STATUS_REFREASHDATA message carrying the "sync_result" extra. The handler then hides
 * both bars and shows a result toast. The visibility of the two bars is the only state that marks
 * a sync as running.
 */
package com.ralreno.oncon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import java.lang.ref.WeakReference;

import unnamed.AppHelper;
import unnamed.PublicAccountManager;
import unnamed.BaseStringUtils;

public class SynEnterContactActivity extends BaseActivity {
    /**
     * Values 1, 2 and 3 are the message codes that SyncStatusHandler switches on.
     */
    public static final int HANDLER_STATUS_FULLREFRESH = 2;
    public static final int HANDLER_STATUS_REFREASH = 1;
    public static final int HANDLER_STATUS_REFREASHDATA = 3;
    /**
     * Broadcast action the receiver listens for. The intent is expected to carry a "sync_result"
     * string extra.
     */
    public static final String SYN_ENTER = "com.ralreno.rhtx.synentercontact.refresh";
    /**
     * Created with the activity instance. It keeps only a weak reference, so queued messages do
     * not hold the activity strongly.
     */
    public SynEnterContactActivity.SyncStatusHandler handler = new SynEnterContactActivity.SyncStatusHandler(
            this);
    public ProgressBar fullRefreshProgressBar;
    public ProgressBar refreshProgressBar;
    /**
     * Created and registered in setListeners and unregistered in onDestroy.
     */
    public SynEnterContactActivity.SyncResultReceiver syncReceiver;

    public void initContentView() {
        setContentView(R.layout.syn_enter_contact);
    }

    public void initController() {
    }

    public void initViews() {
        this.refreshProgressBar = ((ProgressBar) findViewById(R.id.syn_enter_contact_refresh));
        this.fullRefreshProgressBar = ((ProgressBar) findViewById(R.id.syn_enter_contact_full_refresh));
    }

    @Override
    public void onClick(View paramView) {
        super.onClick(paramView);
        switch (paramView.getId()) {
            default:
                return;
            case R.id.common_title_TV_left:
                finish();
                return;
            case R.id.syn_enter_contact_RL:
                // A visible bar means a sync is running, so another tap only shows a toast.
                if ((this.fullRefreshProgressBar.getVisibility() == View.VISIBLE) ||
                        (this.refreshProgressBar.getVisibility() == View.VISIBLE)) {
                    toastToMessage(R.string.syn_enter_contact_ing);
                    return;
                }

                // A sync starts only when a bound phone number exists. Without one, the break ends
                // the switch and the tap does nothing.
                if (!BaseStringUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                    Message message = new Message();
                    // HANDLER_STATUS_REFREASH shows the incremental progress bar before the sync
                    // calls start.
                    message.what = HANDLER_STATUS_REFREASH;
                    // sendMessage only queues the message, so the bar appears after onClick
                    // returns, after the three sync calls below have been started.
                    this.handler.sendMessage(message);
                    AppHelper.syncContacts(false);
                    AppHelper.syncGroups();
                    new PublicAccountManager(this).fetchIfExpired(true, false);
                    return;
                }
                break;
            case R.id.syn_enter_contact_full_RL:
                // Same guard as the incremental path: while either bar is visible, a full refresh
                // cannot start.
                if (this.fullRefreshProgressBar.getVisibility() == View.VISIBLE || this.refreshProgressBar.getVisibility() == View.VISIBLE)
                    toastToMessage(R.string.syn_enter_contact_ing);
                else if (!BaseStringUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                    Message localMessage1 = new Message();
                    // HANDLER_STATUS_FULLREFRESH shows the full-sync progress bar.
                    localMessage1.what = HANDLER_STATUS_FULLREFRESH;
                    this.handler.sendMessage(localMessage1);
                    // Resetting the stored last time to "0" is the only step that differs from the
                    // incremental path; the three sync calls that follow are the same.
                    AccountData.getInstance().setLasttime("0");
                    AppHelper.syncContacts(false);
                    AppHelper.syncGroups();
                    new PublicAccountManager(this).fetchIfExpired(true, false);
                }

        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setListeners, which onCreate runs.
        AppHelper.unregisterReceiverSafely(this, this.syncReceiver);
    }

    public void setListeners() {
        this.syncReceiver = new SyncResultReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(SYN_ENTER);
        AppHelper.registerReceiverSafely(this, this.syncReceiver, localIntentFilter);
    }

    public void setValues() {
    }

    public class SyncResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String syncResult = intent.getStringExtra("sync_result");
            // The filter admits only SYN_ENTER. The result string is forwarded as is and is null
            // when the extra is absent.
            if (action.equals(SYN_ENTER)) {
                Message localMessage = new Message();
                localMessage.what = HANDLER_STATUS_REFREASHDATA;
                localMessage.obj = syncResult;
                SynEnterContactActivity.this.handler.sendMessage(localMessage);
            }
        }
    }

    public static class SyncStatusHandler extends Handler {
        public WeakReference<SynEnterContactActivity> activityRef;

        public SyncStatusHandler(SynEnterContactActivity paramSynEnterContactActivity) {
            this.activityRef = new WeakReference<>(paramSynEnterContactActivity);
        }

        @Override
        public void handleMessage(Message paramMessage) {
            super.handleMessage(paramMessage);
            // The activity comes from the weak reference held since the handler was built.
            SynEnterContactActivity localSynEnterContactActivity = this.activityRef.get();
            String str;
            switch (paramMessage.what) {
                default:
                    return;
                case HANDLER_STATUS_REFREASH:
                    localSynEnterContactActivity.refreshProgressBar.setVisibility(View.VISIBLE);
                    return;
                case HANDLER_STATUS_FULLREFRESH:
                    localSynEnterContactActivity.fullRefreshProgressBar.setVisibility(View.VISIBLE);
                    return;
                case HANDLER_STATUS_REFREASHDATA:
                    // Both bars are hidden whichever one the sync started with, so either kind of
                    // sync can be started again afterwards.
                    localSynEnterContactActivity.refreshProgressBar.setVisibility(View.GONE);
                    localSynEnterContactActivity.fullRefreshProgressBar.setVisibility(View.GONE);
                    str = (String) paramMessage.obj;
                    // "0" shows the success toast, "-2" shows nothing, and any other value,
                    // including null, shows the failure toast. For example, null fails both equals
                    // checks and reaches the fail branch.
                    if ("0".equals(str)) {
                        // The enterprise_sync_resulttip string is formatted with the success or
                        // fail word as its argument.
                        localSynEnterContactActivity.toastToMessage(String.format(localSynEnterContactActivity.getString(R.string.enterprise_sync_resulttip), localSynEnterContactActivity.getString(R.string.success)));
                    } else if (!"-2".equals(str))
                        localSynEnterContactActivity.toastToMessage(String.format(localSynEnterContactActivity.getString(R.string.enterprise_sync_resulttip), localSynEnterContactActivity.getString(R.string.fail)));
            }
        }
    }
}
