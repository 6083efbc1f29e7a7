/*
 * Runs a settings screen for personal contact sync, the message-record switch, cloud storage
 * figures, clearing local messages and pulling a full message archive from the server. onCreate
 * creates the controller, layout and views. setValues then queries the switch and the storage
 * through ThirdPartyLoadingTask callbacks, which post codes 2 and 3 to activityHandler, and a tap
 * on the switch posts code 1. The archive pull stays off the UI thread: syncMessagesFromServer
 * posts a result code to messageHandler, whose 10005 branch downloads the zip on another thread
 * and passes it to MsgZipImporter, which reports back as 10001 or 10004. The two clear tasks run
 * on AsyncTask worker threads and end by hiding the progress dialog and, in most cases, posting a
 * toast.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.IMBatchMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMSysMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.StorageData;
import com.ralreno.onconference.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

import unnamed.ApiVersion;
import unnamed.QueryMsgRecordSwitchTask;
import unnamed.SetMsgRecordSwitchTask;
import unnamed.QueryCloudStorageTask;
import unnamed.FileUtil;
import unnamed.NetworkHelper;
import unnamed.AppHelper;
import unnamed.ActionPopupMenu;
import unnamed.ErrorReporter;
import unnamed.ShareIntentParser;
import unnamed.OnconApiClient;
import unnamed.ApiResult;
import unnamed.MessageManager;
import unnamed.UnzipUtils;
import unnamed.FileDownloader;
import unnamed.AppConstants;
import unnamed.ThirdPartyLoadingTask;
import unnamed.ClearRecordToastRunnable;
import unnamed.ChatManager;
import com.ralreno.oncon.controller.StorageController;
import unnamed.ClearListToastRunnable;
import unnamed.MsgZipImporter;

/**
 * 个人联系人同步配置
 */
public class PersonalContactSettingActivity extends BaseActivity {

    /**
     * Created in onCreate before anything else runs. Only the worker thread in
     * syncMessagesFromServer uses it, to call downloadMsg.
     */
    public OnconApiClient contactService;

    /**
     * Set in initController. Its username prefixes the preference key
     * "<username>_sync_personalcontact", so the contact sync flag is kept separately for each
     * account.
     */
    public AccountData accountData;

    /**
     * Its selected state mirrors the per-account sync flag. initViews sets it, and it changes
     * afterwards only when the user confirms one of the dialogs in toggleContactSync.
     */
    public ImageView syncContactToggle;
    /**
     * Bottom popup opened by the downloadAllMsgToLocal click. Its single button shows a progress
     * dialog and starts syncMessagesFromServer.
     */
    public ActionPopupMenu syncYixinDialog;

    //消息补录
    public ImageView msgRecordToggle;

    //用户信息
    public TextView accountText;

    //清除消息列表、记录
    public ActionPopupMenu clearMsgListDialog;
    /**
     * Both clear popups only ask for confirmation. The work is done by ClearMsgListTask or
     * ClearMsgRecordTask, which also hide the progress dialog that the confirm button shows.
     */
    public ActionPopupMenu clearMsgRecordDialog;

    //存储空间
    public TextView totalStorageText;
    public TextView emptyStorageText;

    /**
     * Created in initController. ActivityHandler case 3 reads its StorageData and formats the
     * unused space with computeSpace.
     */
    public StorageController storageManager;

    /**
     * Assigned on the download thread each time a zip has been fetched, so it holds the most
     * recent importer.
     */
    public MsgZipImporter syncTask;

    /**
     * Receives ApiResult replies by code: 1 for the set-switch reply from onClick, 2 for the
     * switch query and 3 for the storage query, both sent from setValues.
     */
    public ActivityHandler activityHandler = new ActivityHandler(this);
    /**
     * Created on the UI thread together with the activity, so handleMessage runs there. The worker
     * threads only post codes to it and never touch views themselves.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 10001 import finished, 10002 no network, 10003 refused by the server with a
            // message, 10004 failure, 10005 download URL received. Each ending code hides the
            // progress dialog; 10005 keeps it up while the download runs.
            switch (msg.what) {
                case 10001:
                    // 解压成功，导入消息列表
                    HashMap<String, SIXmppMessage> messageList = (HashMap<String, SIXmppMessage>) msg.obj;
                    ChatManager.getInstance().addLatestMessages(messageList);

                    hideProgressDialog();
                    toastToMessage(R.string.sync_msg_succuss);
                    break;

                case 10002:
                    hideProgressDialog();
                    toastToMessage(R.string.sync_msg_no_network);
                    break;

                case 10003:
                    hideProgressDialog();
                    String backupmsg = (String) msg.obj;
                    // backupmsg is result.desc from a status "1" reply. If it is null or empty,
                    // the generic failure text is shown instead.
                    if (!TextUtils.isEmpty(backupmsg))
                        toastToMessage(backupmsg);
                    else
                        toastToMessage(R.string.sync_msg_fails);
                    break;

                case 10004:
                    hideProgressDialog();
                    toastToMessage(R.string.sync_msg_fails);
                    break;

                case 10005:
                    // 获取到下载地址
                    String zipUrl = (String) msg.obj;
                    // The archive is always saved under the same name, all.zip, inside
                    // UnzipUtils.msgZipPath, so every sync uses one file path.
                    String zipPath = UnzipUtils.msgZipPath + "all.zip";
                    final File file = new File(zipPath);
                    // download() returns only when it finishes, so it runs on a new thread.
                    // handleMessage returns at once, and the outcome comes back later as 10001 or
                    // 10004.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FileDownloader fd = new FileDownloader();
                            fd.filePath = file.getAbsolutePath();
                            fd.url = zipUrl;
                            boolean isDown = fd.download();
                            Log.d(AppConstants.defaultError, "download zip is " + isDown);
                            if (isDown) {
                                // 下载成功，开始解压缩
                                syncTask = new MsgZipImporter(PersonalContactSettingActivity.this, new MsgZipImporter.Callback() {
                                    @Override
                                    public void onSuccess(HashMap<String, SIXmppMessage> messageList) {
                                        Message msg = new Message();
                                        msg.what = 10001;
                                        msg.obj = messageList;
                                        messageHandler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onFailure() {
                                        messageHandler.sendEmptyMessage(10004);
                                    }
                                });
                                // ImportType.ALL imports the whole archive. Success arrives as
                                // 10001 with the message map, and failure arrives as 10004.
                                syncTask.importZip(file, MsgZipImporter.ImportType.ALL);
                            } else {
                                // 下载失败
                                messageHandler.sendEmptyMessage(10004);
                            }
                        }
                    }).start();
                    break;
            }
        }

    };


    /**
     * Static, and holds the activity only through a WeakReference, so queued replies do not keep a
     * finished activity in memory. act can therefore be null when a message arrives.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<PersonalContactSettingActivity> activity;

        public ActivityHandler(PersonalContactSettingActivity activity) {
            this.activity = new WeakReference<PersonalContactSettingActivity>(activity);
        }

        public void handleMessage(Message msg) {

            PersonalContactSettingActivity act = activity.get();
            switch (msg.what) {
                // Reply to SetMsgRecordSwitchTask. On status "0" the stored switch is flipped
                // locally instead of being read from the reply: "1" becomes "0" and any other
                // value becomes "1". For example, stored "1" with a successful reply gives "0",
                // and the toggle is deselected.
                case 1: {
                    ApiResult result = (ApiResult) msg.obj;

                    try {
                        if ("0".equals(result.status)) {
                            String switch_status = "0";
                            if (!"1".equals(MyApplication.instance.prefHelper.getMsgRecordSwitch())) {
                                switch_status = "1";
                            }
                            MyApplication.instance.prefHelper.setMsgRecordSwitch(switch_status);

                            if ("1".equals(MyApplication.instance.prefHelper.getMsgRecordSwitch())) {
                                act.msgRecordToggle.setSelected(true);
                            } else {
                                act.msgRecordToggle.setSelected(false);
                            }
                        } else {
                            // Any other status leaves the stored switch and the toggle as they
                            // were.
                            act.toastToMessage(R.string.setting_fail);
                        }
                    } catch (Exception e) {
                        // Any exception, such as a null reply, is only logged, and the toggle
                        // keeps its current state.
                        Log.e(AppConstants.defaultError, e.getMessage(), e);
                    }
                    break;
                }
                // Reply to QueryMsgRecordSwitchTask. A successful reply always overwrites the
                // stored switch: it takes switch_status from the data, or "0" (off) when the data
                // is null or has no such field. A failed status keeps the cached value that
                // setValues showed.
                case 2: {
                    ApiResult result = (ApiResult) msg.obj;

                    try {
                        if ("0".equals(result.status)) {
                            JSONObject json = (JSONObject) result.getData();
                            String switch_status = "0";
                            if (json != null && json.has("switch_status")) {
                                switch_status = json.getString("switch_status");
                            }
                            MyApplication.instance.prefHelper.setMsgRecordSwitch(switch_status);

                            if ("1".equals(MyApplication.instance.prefHelper.getMsgRecordSwitch())) {
                                act.msgRecordToggle.setSelected(true);
                            } else {
                                act.msgRecordToggle.setSelected(false);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(AppConstants.defaultError, e.getMessage(), e);
                    }

                    break;
                }
                case 3: {
                    // The reply object is not read. The figures come from storageManager. For
                    // example, space_total 5 shows "5G", and the unused space goes through
                    // computeSpace.
                    if (act == null) {
                        break;
                    }
                    StorageData entStorageData = act.storageManager.getStorageData();
                    act.totalStorageText.setText(entStorageData.space_total + "G");
                    act.emptyStorageText.setText(act.storageManager.computeSpace(entStorageData.space_unused));
                }
                // Case 3 has no break of its own and falls into default, which only breaks.
                default:
                    break;
            }
        }
    }

    public void initContentView() {
        setContentView(R.layout.personalcontact_syncsetting);
    }

    /**
     * Must run before initViews, which reads accountData.getUsername() for the sync preference
     * key. onCreate keeps that order.
     */
    public void initController() {
        this.accountData = AccountData.getInstance();
        this.storageManager = new StorageController();
    }

    public void initViews() {

        this.syncContactToggle = (ImageView) this
                .findViewById(R.id.togglebutton_syncpcontact);
        // Of the views found here, only this one gets a click listener, which routes taps to
        // onClick and then to toggleContactSync.
        this.syncContactToggle.setOnClickListener(this);
        if (MyApplication.instance.prefHelper.getBoolean(accountData.getUsername()
                + "_sync_personalcontact")) {
            this.syncContactToggle.setSelected(true);
        } else {
            this.syncContactToggle.setSelected(false);
        }

        // Its initial state is set in setValues from the cached preference, and later by
        // activityHandler cases 1 and 2.
        this.msgRecordToggle = (ImageView) this
                .findViewById(R.id.togglebutton_msgrecord);

        this.accountText = (TextView) this.findViewById(R.id.accountTV);

        this.totalStorageText = (TextView) this.findViewById(R.id.entTotalStorTV);
        this.emptyStorageText = (TextView) this.findViewById(R.id.entEmptyStorTV);

        this.clearMsgListDialog = new ActionPopupMenu(PersonalContactSettingActivity.this);
        this.clearMsgListDialog.setTitle(R.string.will_clear_msg_list);
        this.clearMsgListDialog.addButton(R.string.confirm,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearMsgListDialog.dismiss();
                        showProgressDialog(R.string.clear_msg_list_ing, false);
                        // Clears only the conversation threads. The record task also deletes
                        // messages and media folders.
                        new ClearMsgListTask().execute();
                    }
                });

        this.clearMsgRecordDialog = new ActionPopupMenu(PersonalContactSettingActivity.this);
        this.clearMsgRecordDialog.setTitle(R.string.will_clear_msg_record);
        this.clearMsgRecordDialog.addButton(R.string.confirm,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearMsgRecordDialog.dismiss();
                        showProgressDialog(R.string.clear_msg_record_ing, false);
                        // The progress dialog shown just before is hidden in the task's finally
                        // block, whether or not the clearing succeeds.
                        new ClearMsgRecordTask().execute();
                    }
                });


        this.syncYixinDialog = new ActionPopupMenu(PersonalContactSettingActivity.this);
        this.syncYixinDialog.setTitle(R.string.sync_msg_for_yixinyun);
        this.syncYixinDialog.addButton(R.string.sync_msg_for_yixinyun,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        syncYixinDialog.dismiss();
                        showProgressDialog(R.string.sync_msg_for_all_now, false);
                        // When there is no network, the request is skipped and code 10002 hides
                        // this progress dialog.
                        syncMessagesFromServer();
                    }
                });
    }

    public void setListeners() {
    }

    /**
     * Shows the cached switch at once, then starts two asynchronous queries. The cached state
     * stays on screen until the code 2 reply replaces it, and the storage figures appear only when
     * code 3 arrives.
     */
    public void setValues() {
        if ("1".equals(MyApplication.instance.prefHelper.getMsgRecordSwitch())) {
            this.msgRecordToggle.setSelected(true);
        } else {
            this.msgRecordToggle.setSelected(false);
        }

        ThirdPartyLoadingTask task;

        // 信息补录是否开启
        task = new ThirdPartyLoadingTask(this, new ThirdPartyLoadingTask.ResultCallback() {
            @Override
            public void finish(ApiResult resp) {
                activityHandler.obtainMessage(2, resp).sendToTarget();
            }
        });
        String bindphonenumber = AccountData.getInstance()
                .getBindphonenumber();
        task.execute(new QueryMsgRecordSwitchTask(task, bindphonenumber, "1"));

        // 查询云空间
        task = new ThirdPartyLoadingTask(this, new ThirdPartyLoadingTask.ResultCallback() {
            @Override
            public void finish(ApiResult resp) {
                activityHandler.obtainMessage(3, resp).sendToTarget();
            }
        });
        task.execute(new QueryCloudStorageTask(task));

        // The account line shows the bound phone number, the same value sent with both switch
        // requests.
        accountText.setText(AccountData.getInstance().getBindphonenumber()); //帐号
    }

    /**
     * 清除消息记录
     */
    public class ClearMsgRecordTask extends
            AsyncTask<String, Integer, String> {
        public PersonalContactSettingActivity activity = PersonalContactSettingActivity.this;

        @Override
        public String doInBackground(String... params) {
            // Set only after clearAllMessages and reset have both returned. A failure there means
            // no toast, while a failure later, during the file deletion, still allows the toast.
            boolean cleared = false;
            try {
                //删除消息，并删除文件
                ChatManager.getInstance().clearAllMessages();
                MessageManager.getInstance().reset();
                cleared = true;
                // Closes the four message list screens once their data has been cleared.
                MyApplication.instance.appController
                        .finishActivity(IMMessageListActivity.class);
                MyApplication.instance.appController
                        .finishActivity(IMGroupMessageListActivity.class);
                MyApplication.instance.appController
                        .finishActivity(IMBatchMessageListActivity.class);
                MyApplication.instance.appController
                        .finishActivity(IMSysMessageListActivity.class);
                String filePath;
                // With external storage not mounted, the content folder is the app's internal
                // files directory plus "oncon/". Otherwise it is the external storage root, then
                // the package name, then "oncon/". For example, package p gives <external
                // root>/p/oncon/.
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    filePath = getFilesDir().getAbsolutePath() + File.separator + "oncon"
                            + File.separator;
                } else {
                    filePath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + File.separator
                            + getPackageName() + File.separator + "oncon"
                            + File.separator;
                }
                // Each directory is deleted only if it exists. An exception stops the remaining
                // deletions and goes straight to finally.
                File thumbDir0 = new File(ShareIntentParser.thumbDir0);
                if (thumbDir0.exists()) {
                    FileUtil.deleteDir(thumbDir0);
                }
                File thumbDir1 = new File(ShareIntentParser.thumbDir1);
                if (thumbDir1.exists()) {
                    FileUtil.deleteDir(thumbDir1);
                }
                File contentDir = new File(filePath);
                if (contentDir.exists()) {
                    FileUtil.deleteDir(contentDir);
                }

                File faceDir = new File(ApiVersion.facePath);
                if (faceDir.exists()) {
                    FileUtil.deleteDir(faceDir);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even if clearing failed part way; the toast only once the messages were
                // cleared. hideProgressDialog is called from this worker thread, while the toast is
                // posted to the UI thread.
                try {
                    hideProgressDialog();

                    if (cleared) {
                        runOnUiThread(new ClearRecordToastRunnable(this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * 清除消息列表
     */
    public class ClearMsgListTask extends
            AsyncTask<String, Integer, String> {
        public PersonalContactSettingActivity activity = PersonalContactSettingActivity.this;

        @Override
        public String doInBackground(String... params) {
            try {
                //删除消息列表
                ChatManager.getInstance().clearAllThreads();
                MessageManager.getInstance().reset();
                MyApplication.instance.appController
                        .finishActivity(IMMessageListActivity.class);
                MyApplication.instance.appController
                        .finishActivity(IMGroupMessageListActivity.class);
                MyApplication.instance.appController
                        .finishActivity(IMBatchMessageListActivity.class);
                MyApplication.instance.appController
                        .finishActivity(IMSysMessageListActivity.class);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    hideProgressDialog();

                    runOnUiThread(new ClearListToastRunnable(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }


    /**
     * 切换个人联系人同步开关
     */
    public void toggleContactSync() {
        // With the flag off, a confirm dialog turns it on: it writes true, calls
        // AppHelper.reservedHookR and selects the toggle. With the flag on, the matching dialog
        // writes false and calls AppHelper.reservedHookU. Cancel only dismisses, so the flag and
        // the toggle stay unchanged.
        if (!MyApplication.instance.prefHelper.getBoolean(accountData
                .getUsername() + "_sync_personalcontact")) {
            String syncmsg_on = getString(R.string.more_syncpcontact_on);
            new AlertDialog.Builder(PersonalContactSettingActivity.this)
                    .setTitle(getString(R.string.memo))
                    .setMessage(syncmsg_on)
                    .setPositiveButton(
                            getString(R.string.more_syncpcontact_combine),
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MyApplication.instance.prefHelper
                                            .putBoolean(accountData
                                                    .getUsername()
                                                    + "_sync_personalcontact",
                                                    true);
                                    AppHelper.reservedHookR();
                                    syncContactToggle
                                            .setSelected(true);
                                }
                            })
                    .setNegativeButton(getString(R.string.cancel),
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .show();
        } else {
            String syncmsg_off = getString(R.string.more_syncpcontact_off);
            new AlertDialog.Builder(PersonalContactSettingActivity.this)
                    .setTitle(getString(R.string.memo))
                    .setMessage(syncmsg_off)
                    .setPositiveButton(getString(R.string.more_syncpcontact_nosync),
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MyApplication.instance.prefHelper
                                            .putBoolean(accountData
                                                    .getUsername()
                                                    + "_sync_personalcontact",
                                                    false);
                                    AppHelper.reservedHookU();
                                    syncContactToggle
                                            .setSelected(false);
                                }
                            })
                    .setNegativeButton(getString(R.string.cancel),
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .show();
        }
    }

    public void onResume() {
        super.onResume();

        ErrorReporter.reportPage("/Me/Setting/Cloud");
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.contactService = new OnconApiClient(this);
        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                return false;

            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;

            case KeyEvent.KEYCODE_MENU:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.downloadAllMsgToLocal:
                // The isShowing check stops repeated taps from opening the same popup twice.
                if (syncYixinDialog != null) {
                    if (!syncYixinDialog.isShowing()) {
                        syncYixinDialog.showAtLocation(
                                findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                break;
            case R.id.togglebutton_syncpcontact:
                toggleContactSync();
                break;
            case R.id.togglebutton_msgrecord: {
                // money holds the requested new value: stored "1" sends "0", and anything else
                // sends "1". The success branch of case 1 then flips the stored value in the same
                // way.
                String money = "1";
                if ("1".equals(MyApplication.instance.prefHelper.getMsgRecordSwitch())) {
                    money = "0";
                }
                ThirdPartyLoadingTask task;
                task = new ThirdPartyLoadingTask(this, new ThirdPartyLoadingTask.ResultCallback() {
                    @Override
                    public void finish(ApiResult resp) {
                        activityHandler.obtainMessage(1, resp).sendToTarget();
                    }
                });
                String bindphonenumber = AccountData.getInstance()
                        .getBindphonenumber();
                task.execute(new SetMsgRecordSwitchTask(task, bindphonenumber, "1", money));
            }
            break;
            case R.id.common_title_TV_left:
                this.finish();
                break;
            case R.id.storageBakupRL:
                Intent it1 = new Intent(this, StorageAndBakupActivity.class);
                startActivity(it1);
                break;
            case R.id.clearMsgListRL:
                if (clearMsgListDialog != null) {
                    if (!clearMsgListDialog.isShowing()) {
                        clearMsgListDialog.showAtLocation(
                                findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                                0, 0);
                    }
                }
                break;
            case R.id.clearMsgRecordRL:
                if (clearMsgRecordDialog != null) {
                    if (!clearMsgRecordDialog.isShowing()) {
                        clearMsgRecordDialog.showAtLocation(
                                findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                                0, 0);
                    }
                }
                break;
            case R.id.retain_message:
                Intent it2 = new Intent(this, RetainMsgActivity.class);
                startActivity(it2);
                break;
            default:
                break;
        }
    }

    /**
     * 从服务器拉取消息
     */
    public void syncMessagesFromServer() {
        // Offline, no request is made and 10002 is posted straight from the UI thread.
        if (NetworkHelper.isNetworkConnected(PersonalContactSettingActivity.this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // downloadMsg returns its result synchronously, which is why the call runs on
                    // this worker thread and the outcome is reported through messageHandler.
                    ApiResult result = contactService.downloadMsg("", "");
                    // Status "0" with a non-empty URL continues to the download (10005), and an
                    // empty URL is reported as failure. Status "1" passes the server description
                    // (10003). Any other status is reported as failure (10004).
                    if (result.status.equals("0")) {
                        String zipUrl = (String) result.getData();
                        if (!TextUtils.isEmpty(zipUrl)) {
                            Message msg = new Message();
                            msg.what = 10005;
                            msg.obj = zipUrl;
                            messageHandler.sendMessage(msg);
                        } else {
                            messageHandler.sendEmptyMessage(10004);
                        }
                    } else if (result.status.equals("1")) {
                        String backupmsg = result.desc;
                        Message msg = new Message();
                        msg.what = 10003;
                        msg.obj = backupmsg;
                        messageHandler.sendMessage(msg);
                    } else {
                        messageHandler.sendEmptyMessage(10004);
                    }
                }
            }).start();
        } else {
            messageHandler.sendEmptyMessage(10002);
        }
    }

}
