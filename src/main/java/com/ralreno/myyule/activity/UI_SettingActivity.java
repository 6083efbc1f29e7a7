/*
 * Hosts the settings screen: it toggles a saved "3g" preference, shows and clears a cache folder,
 * opens other screens, and handles account switch or app exit. Views are only built when an
 * account username is present; otherwise the screen hands off to login. Slow work runs on plain
 * threads, and the results come back as Messages: cache size and clean results go to cleanHandler,
 * and confirmed switch or exit requests go to ExitHandler. The isCleaning flag, shared between the
 * cache dialog and cleanHandler, keeps one clean running at a time.
 */
package com.ralreno.myyule.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.activity.AboutActivity;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.LoginActivity;
import com.ralreno.oncon.activity.SelfInfoActivity;
import com.ralreno.oncon.data.AccountData;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import unnamed.CacheDialog;
import unnamed.ConfirmDialog;
import unnamed.AppHelper;
import unnamed.AppUtils;
import unnamed.StringBuildUtils;
import unnamed.ServiceManager;
import unnamed.AppConstants;
import unnamed.CacheDialogConfirmClickListener;
import unnamed.CacheDialogCancelClickListener;

public class UI_SettingActivity extends BaseActivity {

    public ConfirmDialog exitDialog;

    public CacheDialog cacheDialog;

    public ImageView wifiSwitchImage;

    public TextView cacheValue;

    public ConfirmDialog changeAccountDialog;

    /**
     * Receives what 4 (switch account) from changeAccountDialog and what 5 (exit) from exitDialog;
     * it reaches the activity only through a weak reference.
     */
    public ExitHandler exitHandler = new ExitHandler(this);

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * worker threads send results here before touching cacheValue: what 0 carries a size string
     * and what 1 carries a Boolean clean result.
     */
    public Handler cleanHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    String size = (String) msg.obj;
                    cacheValue.setText(size);
                    break;

                case 1:
                    boolean success = (Boolean) msg.obj;
                    // Cleared on both outcomes so that a later confirm can start a new clean.
                    isCleaning = false;
                    if (success) {
                        toastToMessage("已完成清理");
                        // Set to zero directly instead of recounting, because a true result means
                        // the cache root folder itself was deleted.
                        cacheValue.setText("0M");
                    } else {
                        toastToMessage("未完成清理");
                    }
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * Set on the UI thread before the clean worker starts, and cleared only by cleanHandler case
     * 1.
     */
    public boolean isCleaning = false;

    /**
     * Always ends with a separator, which lets deleteChildren join child names without adding one.
     */
    public String cacheDir;

    public UI_SettingActivity() {
        StringBuilder builder = new StringBuilder();
        StringBuildUtils.appendStorageRoot(builder);
        // Builds storage root, package name, then "myyule", each followed by a separator; for a
        // root R this gives "R/<package>/myyule/".
        cacheDir = builder.append(File.separator).append(MyyuleApplication.instance2.getPackageName())
                .append(File.separator).append("myyule").append(File.separator).toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no username the screen jumps to login and returns early, so initViews and setValues
        // never run and every view field stays null.
        if (TextUtils.isEmpty(AccountData.getInstance().getUsername())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        initContentView(R.layout.m_ui_setting_activity);
        initViews();
        setValues();
        // Registered only after the views exist; onDestroy removes the same key.
        MyyuleApplication.instance2.addListener("LISTENER_CONTACT_PHOTO_UPLOAD", this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyyuleApplication.instance2.removeListener("LISTENER_CONTACT_PHOTO_UPLOAD", this);
    }

    public void initViews() {

        wifiSwitchImage = (ImageView) findViewById(R.id.m_setting_wifi_iv);
        cacheValue = (TextView) findViewById(R.id.cache_value);

        changeAccountDialog = new ConfirmDialog(this);
        changeAccountDialog.checkBox.setVisibility(View.GONE);
        changeAccountDialog.messageView.setText(R.string.dialog_change_account_message);
        // The account switch itself runs in ExitHandler case 4, after this dialog is dismissed.
        changeAccountDialog.setConfirmButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Message msg = new Message();
                msg.what = 4;
                exitHandler.sendMessage(msg);
            }
        });
        changeAccountDialog.setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        exitDialog = new ConfirmDialog(this);
        // Only the exit dialog shows the checkbox; its state is copied into arg1 of the what 5
        // message.
        exitDialog.checkBox.setVisibility(View.VISIBLE);
        exitDialog.messageView.setText(R.string.dialog_message);
        exitDialog.setConfirmButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Message msg = new Message();
                msg.what = 5;
                msg.arg1 = exitDialog.isCheckboxChecked() ? 1 : 0;
                exitHandler.sendMessage(msg);
            }
        });
        exitDialog.setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        cacheDialog = new CacheDialog(this);
        cacheDialog.messageText.setText("确定要清空歌曲、图片、歌词等缓存吗？");
        cacheDialog.confirmButton.setText(R.string.confirm);
        cacheDialog.confirmButton.setOnClickListener(new CacheDialogConfirmClickListener(cacheDialog, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The flag is set here before the worker starts, so a second confirm soon after
                // the first does not start another clean.
                if (!isCleaning) {
                    isCleaning = true;
                    startClearCache();
                } else {
                    toastToMessage("正在清理缓存");
                }
            }
        }));
        cacheDialog.cancelButton.setText(R.string.cancel);
        cacheDialog.cancelButton.setOnClickListener(new CacheDialogCancelClickListener(cacheDialog, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }));
    }

    public void startClearCache() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                isCleaning = true;
                // The result is only whether the root cache folder itself was removed, not whether
                // every child went.
                boolean success = deleteDirectory(cacheDir);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = success;
                cleanHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 计算缓存
     */
    public void calculateCacheSize() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // If the folder is missing, listFiles returns null, getFolderSize throws, and the
                // catch reports "0M".
                File file = new File(cacheDir);
                String sizeStr;
                try {
                    long size = getFolderSize(file);
                    sizeStr = formatSize(size);
                } catch (Exception e) {
                    e.printStackTrace();
                    sizeStr = "0M";
                }
                Message msg = new Message();
                msg.what = 0;
                msg.obj = sizeStr;
                cleanHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Empties the tree, then deletes the folder itself; the result is false if an exception is
     * thrown or if the final delete fails, for example because entries remain.
     */
    public static boolean deleteDirectory(String filePath) {
        boolean flag = false;
        try {
            deleteChildren(filePath);
            File file = new File(filePath.toString());
            flag = file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Returns true only when at least one subfolder was found; a folder holding only files, a
     * plain file, or a missing path gives false.
     */
    public static boolean deleteChildren(String filePath) {
        boolean flag = false;
        File file = new File(filePath);
        if (!file.exists()) {
            return flag;
        } else {
            if (!file.isDirectory()) {
                flag = false;
            } else {
                String temp[] = file.list();
                File temp_file;
                for (int i = 0; i < temp.length; i++) {
                    // Adds a separator only when filePath lacks a trailing one, so "a/b/" and
                    // "a/b" both yield "a/b/x".
                    if (filePath.endsWith(File.separator)) {
                        temp_file = new File(StringBuildUtils.newBuilder(filePath).append(temp[i]).toString());
                    } else {
                        temp_file = new File(StringBuildUtils.newBuilder(filePath).append(File.separator).append(temp[i]).toString());
                    }
                    if (temp_file.isFile()) {
                        temp_file.delete();
                    }
                    // A subfolder is first emptied recursively, then removed through
                    // deleteDirectory, which checks it again for children before deleting it.
                    if (temp_file.isDirectory()) {
                        deleteChildren(StringBuildUtils.newBuilder(filePath, "/").append(temp[i]).toString());
                        deleteDirectory(filePath + "/" + temp[i]);
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Adds file lengths depth-first through subfolders; it throws if listFiles returns null, which
     * happens for a missing path or a non-folder.
     */
    public long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] fileList = file.listFiles();
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                size = size + getFolderSize(fileList[i]);
            } else {
                size = size + fileList[i].length();
            }
        }
        return size;
    }

    /**
     * Picks the largest unit of 1024 that the size reaches, with at most two decimals: 500 gives
     * "500B", 1536 gives "1.5K", and 5242880 gives "5M".
     */
    public String formatSize(long size) {
        String returnStr = "";
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) {
            returnStr = df.format((double) size) + "B";
        } else if (size < 1048576) {
            returnStr = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            returnStr = df.format((double) size / 1048576) + "M";
        } else {
            returnStr = df.format((double) size / 1073741824) + "G";
        }
        return returnStr;
    }

    public void setValues() {

        // A missing key counts as true, which shows the switch-off image; only a saved false shows
        // switch-on.
        if (MyyuleApplication.instance2.prefHelper.preferences.getBoolean("3g", true)) {
            wifiSwitchImage.setImageResource(com.ralreno.oncon.R.drawable.btn_switch_off);
        } else {
            wifiSwitchImage.setImageResource(com.ralreno.oncon.R.drawable.btn_switch_on);
        }
        calculateCacheSize();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                this.finish();
                break;

            case R.id.change_account:
                if (!changeAccountDialog.isShowing()) {
                    changeAccountDialog.show();
                }

                break;
            case R.id.about_RL:
                startActivity(new Intent(UI_SettingActivity.this, AboutActivity.class));
                break;
            case R.id.m_setting_cache_rl:
                if (!cacheDialog.isShowing()) {
                    cacheDialog.show();
                }
                break;
            case R.id.m_setting_wifi_rl:
                // Flips the stored value and swaps the image to match; commit writes
                // synchronously, so setValues reads the new value next time.
                if (MyyuleApplication.instance2.prefHelper.preferences.getBoolean("3g", true)) {
                    wifiSwitchImage.setImageResource(com.ralreno.oncon.R.drawable.btn_switch_on);
                    SharedPreferences.Editor e = MyyuleApplication.instance2.prefHelper.preferences.edit();
                    e.putBoolean("3g", false);
                    e.commit();
                } else {
                    wifiSwitchImage.setImageResource(com.ralreno.oncon.R.drawable.btn_switch_off);
                    SharedPreferences.Editor e = MyyuleApplication.instance2.prefHelper.preferences.edit();
                    e.putBoolean("3g", true);
                    e.commit();
                }
                break;

            case R.id.settingExitBtn:
                if (!exitDialog.isShowing()) {
                    exitDialog.show();
                }
                break;

            case R.id.privacy_RL:
                startActivity(new Intent(UI_SettingActivity.this, UI_PrivacyActivity.class));
                break;

            case R.id.more_personInfo:
                Intent it = new Intent(this, SelfInfoActivity.class);
                startActivity(it);
                break;
        }
    }

    /**
     * Being static with a WeakReference, the handler does not hold the activity strongly while
     * messages wait in the queue.
     */
    public static class ExitHandler extends Handler {
        public WeakReference<UI_SettingActivity> activityRef;

        public ExitHandler(UI_SettingActivity activity) {
            activityRef = new WeakReference<UI_SettingActivity>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            final UI_SettingActivity activity = activityRef.get();
            switch (msg.what) {
                case 4:
                    try {
                        // The progress dialog is shown on the handler thread before the worker
                        // starts, and the worker's finally block hides it.
                        activity.showProgressDialog(R.string.exiting, false);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AppUtils.logoutCleanup();
                                    SharedPreferences.Editor editor = MyyuleApplication.instance2.prefHelper.preferences.edit();
                                    // Resetting this timestamp to "0" makes the next saved value
                                    // start from zero for a new account.
                                    editor.putString("sync_personalcontact_lasttime", "0");
                                    editor.commit();
                                    AppUtils.clearLoginData(true);
                                    AppUtils.clearCaches();
                                    // Both the current and the last account are cleared here,
                                    // unlike exit (case 5), which clears only the current one.
                                    AccountData.getInstance().clearCurrAcc();
                                    AccountData.getInstance().clearLastAcc();
                                    ServiceManager.clear();
                                    activity.removeWeiboAuthors();
                                } catch (Exception e) {
                                    String tag = AppConstants.defaultError;
                                    e.getMessage();
                                } finally {
                                    // The finally block runs even if cleanup throws, so the dialog
                                    // is always hidden and the login screen is always started.
                                    activity.hideProgressDialog();

                                    Intent intent = AppUtils.getLoginIntent(activity);
                                    activity.startActivity(intent);
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        String tag = AppConstants.defaultError;
                        e.getMessage();
                    }
                    break;
                // Exit also stops all services and runs cleanUpOnExit, and it ends with a
                // broadcast instead of opening the login screen.
                case 5:
                    try {
                        activity.showProgressDialog(R.string.exiting, false);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AppHelper.stopAllServices();
                                    AppUtils.logoutCleanup();
                                    AccountData.getInstance().clearCurrAcc();
                                    AppUtils.clearLoginData(true);
                                    AppUtils.clearCaches();
                                    AppUtils.cleanUpOnExit();
                                } catch (Exception e) {
                                    String tag = AppConstants.defaultError;
                                    e.getMessage();
                                } finally {
                                    activity.hideProgressDialog();
                                    Intent intent = new Intent();
                                    // Sent whether or not the cleanup steps succeed, since it is
                                    // in the finally block; receivers of "com.exit.app" are
                                    // registered elsewhere.
                                    intent.setAction("com.exit.app");
                                    AppUtils.sendBroadcast(activity, intent);
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        String tag = AppConstants.defaultError;
                        e.getMessage();
                    }
                    break;
            }
        }
    }
}
