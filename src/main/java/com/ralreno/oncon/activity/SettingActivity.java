/*
 * Settings page that opens sub-pages, switches app-wide options and handles leaving the account or
 * the app. Views are found once in initView, and the auto-update and location-monitor toggles and
 * two confirm dialogs are wired there. Work that must not run on the UI thread goes to background
 * threads; its outcome comes back as numbered messages to SettingHandler, which updates views and
 * calls AppHelper on the main thread. The static flag AppConstants.locMonitorEnabled is shared
 * between the handler and updateLocMonitorVisibility. setLocMonitor needs bindPhoneNumber and
 * locMonitorApi, which onCreate sets after initView.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.PrivateConfigActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.ToggleButton;

import java.lang.ref.WeakReference;

import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.Analytics;
import unnamed.ConfirmDialog;
import unnamed.LocalPrefs;
import unnamed.OnconApiClient;
import unnamed.SettingsLoadTask;
import unnamed.SettingsSyncTask;
import unnamed.StringBuildUtils;

/**
 * 设置页
 */
public class SettingActivity extends BaseActivity {

    private final static String TAG = "setting";

    public TextView syncContactText;//同步的联系人

    public RelativeLayout offlineMsgNoticeLayout;//离线消息通知设置
    public RelativeLayout languageChangeLayout;//语言切换配置
    public RelativeLayout disturbLayout;//勿扰设置
    public RelativeLayout yixinCloudLayout;//云存储
    public RelativeLayout feedbackLayout;//反馈
    public ToggleButton autoUpdateToggle;//自动升级开关
    public ToggleButton locMonitorToggle;//位置监控开关
    public RelativeLayout locMonitorLayout;//位置监控设置
    public TextView locMonitorMemoText;//位置监控说明文本
    public RelativeLayout accountSafeLayout;//账号和安全
    public RelativeLayout storageSpaceLayout;//存储空间设置

    /**
     * Both dialogs are built once in initView and reused, so the listeners set there apply every
     * time they are shown.
     */
    public ConfirmDialog changeAccountDialog;//切换账号提示框
    public ConfirmDialog exitDialog;//退出提示框
    /**
     * Never null after onCreate; a missing bound number becomes the empty string. It is sent with
     * every location-monitor request.
     */
    public String bindPhoneNumber;
    public OnconApiClient locMonitorApi;
    /**
     * Created lazily by hideLoading and only when face login is enabled.
     */
    public LocalPrefs loadingDialog;
    public AlertDialog.Builder choiceDialogBuilder;
    /**
     * Index 0 is change account and index 1 is exit, which is the order the exit-mode 0 item
     * listener relies on through which == 0.
     */
    public String[] exitOptions;

    /**
     * Built by a field initializer while the activity is constructed on the main thread, so its
     * messages are handled on the main looper, where views may be touched.
     */
    public SettingHandler handler = new SettingHandler(this);

    /**
     * Static and holding only a weak reference, so messages still queued do not keep a finished
     * activity alive.
     */
    public static class SettingHandler extends Handler {
        public WeakReference<SettingActivity> activityRef;

        public SettingHandler(SettingActivity activity) {
            super();
            activityRef = new WeakReference<SettingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // get() returns null once the activity has been collected; each case dereferences or
            // passes activity without checking it.
            SettingActivity activity = activityRef.get();

            switch (msg.what) {
                case 1: {//切换账号
                    AppHelper.logoutToLogin(activity, null);
                    break;
                }
                case 2: {//退出应用
                    // arg1 is 1 only when the exit dialog's checkbox was ticked, and that value is
                    // passed to exitApp as its boolean flag.
                    boolean isClean = false;
                    if (msg.arg1 == 1) {
                        isClean = true;
                    }
                    AppHelper.exitApp(activity, isClean);
                    break;
                }
                // Cases 4 and 5 write the shared static flag first, because
                // updateLocMonitorVisibility reads that flag rather than a parameter.
                case 4: {//显示位置监控
                    AppConstants.locMonitorEnabled = true;
                    refreshLocMonitorView(activity);
                    break;
                }
                case 5: {//隐藏位置监控
                    AppConstants.locMonitorEnabled = false;
                    refreshLocMonitorView(activity);
                    break;
                }
                // Cases 6 and 7 come from setLocMonitor after the server call. They set the toggle
                // to match the outcome and start or stop the report service.
                case 6: {//启动位置监控上报服务
                    activity.locMonitorToggle.setChecked(true);
                    AppHelper.startOnLocService(activity.getApplicationContext());
                    break;
                }
                case 7: {//停止位置监控上报服务
                    activity.locMonitorToggle.setChecked(false);
                    AppHelper.stopOnLocServices(activity.getApplicationContext());
                    break;
                }
                default:
                    break;
            }

        }

    }

    /*
     * 根据位置监控开关刷新位置监控设置的显示
     */
    public static void refreshLocMonitorView(SettingActivity activity) {
        // Lets code holding only an activity reference, such as the handler, reuse the instance
        // method.
        activity.updateLocMonitorVisibility();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there would otherwise
        // return null.
        initContentView();
        initView();

        String str = AccountData.getInstance().getBindphonenumber();
        bindPhoneNumber = str == null ? "" : str;//绑定的手机号

        // Used only by setLocMonitor on a worker thread.
        locMonitorApi = new OnconApiClient(this);

        exitOptions = new String[]{getString(R.string.changeaccount), getString(R.string.exit)};

        // The load and sync tasks both receive this activity and run on their own threads, so the
        // UI thread is not blocked; their results are not awaited here.
        new Thread(new SettingsLoadTask(this)).start();

        // Sets the toggle from the stored preference. The listener attached in initView persists
        // later changes under the "autoUpdate" key.
        if (MyApplication.instance.prefHelper.isAutoUpdate()) {//自动更新
            autoUpdateToggle.setChecked(true);
        } else {
            autoUpdateToggle.setChecked(false);
        }

        new Thread(new SettingsSyncTask(this)).start();

    }

    public void initContentView() {
        setContentView(R.layout.activity_setting);
    }

    public void initView() {
        syncContactText = (TextView) findViewById(R.id.syncpcontact);

        offlineMsgNoticeLayout = (RelativeLayout) findViewById(R.id.setting_offline_msg_notice);
        languageChangeLayout = (RelativeLayout) findViewById(R.id.setting_language_change);
        disturbLayout = (RelativeLayout) findViewById(R.id.setting_disturb);
        storageSpaceLayout = (RelativeLayout) findViewById(R.id.setting_storage_space);
        autoUpdateToggle = (ToggleButton) findViewById(R.id.togglebutton_auto_update);
        autoUpdateToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(ToggleButton button, boolean isSwitchOn) {
                // commit() writes the preference synchronously before the click is tracked; both
                // branches differ only in the stored boolean.
                if (isSwitchOn) {
                    autoUpdateToggle.setChecked(true);
                    SharedPreferences.Editor editor = MyApplication.instance.prefHelper.preferences.edit();
                    editor.putBoolean("autoUpdate", true);
                    editor.commit();
                } else {
                    autoUpdateToggle.setChecked(false);
                    SharedPreferences.Editor editor = MyApplication.instance.prefHelper.preferences.edit();
                    editor.putBoolean("autoUpdate", false);
                    editor.commit();
                }
                // The click id passes through StringBuildUtils.concat with an empty string before
                // it is tracked.
                Analytics.trackClick(
                        SettingActivity.this
                        ,StringBuildUtils.concat(250089, ""),
                        null,null,0L);
            }

        });

        locMonitorToggle = (ToggleButton) findViewById(R.id.togglebutton_loc_moniter_switch);
        locMonitorToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(ToggleButton button, final boolean isSwitchOn) {
                // The server call runs on a new thread per toggle change. The result is reported
                // back only through handler messages 6 and 7.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSwitchOn) {
                            setLocMonitor(SettingActivity.this, "1");
                        } else {
                            setLocMonitor(SettingActivity.this, "0");
                        }

                    }
                }).start();

            }

        });
        locMonitorLayout = (RelativeLayout) findViewById(R.id.setting_loc_moniter_switch);
        locMonitorMemoText = (TextView) findViewById(R.id.loc_moniter_switch_memo);
        yixinCloudLayout = (RelativeLayout) findViewById(R.id.setting_yixincloud);
        accountSafeLayout = (RelativeLayout) findViewById(R.id.setting_accountandsafe);
        feedbackLayout = (RelativeLayout) findViewById(R.id.setting_feedback);

        // Applies the current static flag once at start; later changes arrive through handler
        // cases 4 and 5.
        updateLocMonitorVisibility();

        changeAccountDialog = new ConfirmDialog(this);
        // The checkbox is hidden here but shown on the exit dialog, whose confirm handler reads
        // it.
        changeAccountDialog.checkBox.setVisibility(View.GONE);
        changeAccountDialog.messageView.setText(R.string.dialog_change_account_message);
        changeAccountDialog.setConfirmButton(R.string.confirmchangeaccount,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // sendMessage only queues message 1, so hideLoading below runs before
                        // logoutToLogin is called.
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                        hideLoading();
                    }
                });
        changeAccountDialog.setCancelButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        exitDialog = new ConfirmDialog(this);
        exitDialog.checkBox.setVisibility(View.VISIBLE);
        exitDialog.messageView.setText(R.string.dialog_message);
        exitDialog.setConfirmButton(R.string.confirmexit,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Message msg = new Message();
                        msg.what = 2;

                        // Encodes the checkbox into arg1 (1 ticked, 0 not), which handler case 2
                        // turns back into isClean.
                        int arg = 0;
                        if (exitDialog.isCheckboxChecked()) {
                            arg = 1;
                        }
                        msg.arg1 = arg;
                        handler.sendMessage(msg);
                    }
                });
        exitDialog.setCancelButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        // Created once and reused; each exit-mode 0 click calls setItems again before show.
        choiceDialogBuilder = new AlertDialog.Builder(this);

        //各菜单项的显示状态
        findViewById(R.id.setting_private_config).setVisibility(View.GONE);
        // Hiding a row only removes its view; the matching branches in onClick remain.
        offlineMsgNoticeLayout.setVisibility(View.GONE);
        languageChangeLayout.setVisibility(View.VISIBLE);
        accountSafeLayout.setVisibility(View.VISIBLE);//账号和安全
        disturbLayout.setVisibility(View.GONE);//消息免打扰
        storageSpaceLayout.setVisibility(View.VISIBLE);//存储空间
        yixinCloudLayout.setVisibility(View.VISIBLE);
        feedbackLayout.setVisibility(View.GONE);
        findViewById(R.id.setting_privacy_sx).setVisibility(View.GONE);
    }

    public final void hideLoading() {
        // Nothing happens when face login is disabled. Otherwise the LocalPrefs instance is
        // created on first use and its register-face setting is cleared.
        if (AppConstants.faceLoginEnabled) {
            if (loadingDialog != null) {
                loadingDialog.setRegisterFace(false);
            } else {
                loadingDialog = new LocalPrefs(this);
                loadingDialog.setRegisterFace(false);
            }
        }

    }

    /*
     * 根据开关设置位置监控设置图标的显示状态
     */
    public final void updateLocMonitorVisibility() {
        // The row and its memo text always share the same visibility.
        if (AppConstants.locMonitorEnabled) {
            locMonitorLayout.setVisibility(View.VISIBLE);
            locMonitorMemoText.setVisibility(View.VISIBLE);
        } else {
            locMonitorLayout.setVisibility(View.GONE);
            locMonitorMemoText.setVisibility(View.GONE);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10586 is logged; every other result is ignored beyond the superclass
        // call.
        if (requestCode == 10586) {
            Log.debug(TAG, "回调成功");
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch tracks an event (where one is sent) before it opens a page or finishes, so
        // the event is recorded even when the activity closes.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.common_title_TV_left) {
            Analytics.trackEvent(getApplicationContext(), 250071, null, null);
            finish();

        } else if (i == R.id.setting_about) {
            Analytics.trackEvent(getApplicationContext(), 250082, null, null);
            this.startActivity(new Intent(this, AboutActivity.class));

        } else if (i == R.id.setting_yixincloud) {
            Analytics.trackEvent(getApplicationContext(), 250075, null, null);
            this.startActivity(new Intent(this, PersonalContactSettingActivity.class));

        } else if (i == R.id.setting_accountandsafe) {
            Analytics.trackEvent(getApplicationContext(), 250077, null, null);
            this.startActivity(new Intent(this, AccountAndSafeActivity.class));

        } else if (i == R.id.setting_private_config) {
            Analytics.trackEvent(getApplicationContext(), 250076, null, null);
            this.startActivity(new Intent(this, PrivateConfigActivity.class));

        } else if (i == R.id.setting_offline_msg_notice) {
            Analytics.trackEvent(getApplicationContext(), 250072, null, null);
            this.startActivity(new Intent(this, OffMsgNoticeActivity.class));

        } else if (i == R.id.setting_privacy) {//个人隐私声明
            this.startActivity(new Intent(this, PrivacyActivity.class));

        } else if (i == R.id.setting_privacy_sx) {//隐私政策
            Intent i1 = new Intent(this, WebViewActivity.class);
            i1.putExtra("url", AppConstants.privacyPolicyUrl);
            this.startActivity(i1);

        } else if (i == R.id.setting_feedback) {//意见反馈
            Analytics.trackEvent(this, 250060, null, null);
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", AppConstants.feedbackUrl);
            startActivity(intent);
        } else if (i == R.id.setting_exit) {
            // Mode 0 offers both choices in a list, 1 goes straight to exit and 2 straight to
            // change account. Any other value does nothing.
            switch (AppConstants.exitMode) {
                case 0:
                    Analytics.trackEvent(
                            getApplicationContext(),
                            250086, null, null);
                    choiceDialogBuilder.setItems(exitOptions,
                                                 new android.content.DialogInterface .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    Analytics.trackEvent(getApplicationContext(),
                                                250087,
                                                null, null);
                                    // The isShowing check keeps repeated taps from stacking a
                                    // second copy of the same reused dialog.
                                    if (!changeAccountDialog.isShowing()) {
                                        changeAccountDialog.show();
                                    }

                                } else {
                                    Analytics.trackEvent(getApplicationContext(),
                                                250088,
                                                null, null);
                                    if (!exitDialog.isShowing()) {
                                        exitDialog.show();
                                    }
                                }
                            }
                        });
                    choiceDialogBuilder.show();
                    break;
                case 1:
                    Analytics.trackEvent(getApplicationContext(),
                                250088, null, null);
                    if (!exitDialog.isShowing()) {
                        exitDialog.show();
                    }
                    break;
                case 2:
                    Analytics.trackEvent(getApplicationContext(),
                                250087, null, null);
                    if (!changeAccountDialog.isShowing()) {
                        changeAccountDialog.show();
                    }
                    break;
            }


        }
        // 勿扰模块
        else if (i == R.id.setting_disturb) {
            Analytics.trackEvent(getApplicationContext(), 250073,
                        null, null);
            this.startActivity(new Intent(this, DisturbOpenOrCloseSetActivity.class));
        }
        // 存储空间
        else if (i == R.id.setting_storage_space) {
            Analytics.trackEvent(getApplicationContext(), 250081, null, null);

            startActivity(new Intent(this, RetainMsgActivity.class));
        } else if (i == R.id.setting_skin_rl) {
            // 外观
            startActivity(new Intent(this, SettingSkinActivity.class));
        } else if (i == R.id.setting_language_change) {
            // 切换语言
            startActivity(new Intent(this, LanguageChangeActivity.class));
        }

    }

    /**
     * Runs on a worker thread because it makes a blocking server call. Example: value "1" with
     * status "1" sends 6 (toggle on, service started). Any other status sends 7 even for "1", so a
     * failed enable leaves the toggle off and the service stopped.
     */
    public static void setLocMonitor(SettingActivity activity, String value) {
        // equalsIgnoreCase on the literal tolerates a null status and treats it as failure.
        if ("1".equalsIgnoreCase(activity.locMonitorApi.setLocationPositioning(activity.bindPhoneNumber,
                                                                                 value).status)) {
            if ("1".equalsIgnoreCase(value)) {
                activity.handler.sendEmptyMessage(6);
            } else if ("0".equalsIgnoreCase(value)) {
                activity.handler.sendEmptyMessage(7);
            }
        } else {
            activity.handler.sendEmptyMessage(7);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the page and event are counted once per
        // visit, not once per creation.
        Analytics.trackPage("/Me/Setting");
        Analytics.trackEvent(getApplicationContext(), 250070, null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
