/*
 * Shows and edits the settings of one chat group, whose id comes from the "onconid" intent extra.
 * onCreate reads the group from ChatManager and fills the toggles, name, member grid and counts
 * from it. It registers a group manager listener, which onDestroy removes, and it starts a member
 * query. Each setting tap writes one group attribute through ChatManager.setGroupAttributes, and
 * the screen changes only when that call returns true. Network work runs on threads or AsyncTasks
 * and reports back through two handlers. messageHandler drives message sync, download and import.
 * uiHandler refreshes the member, invite, name and full-interact views from numbered codes.
 */
package com.ralreno.oncon.app.im.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.network.NetInterface;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PauseOnScrollListener;
import com.ralreno.oncon.widget.HeaderGridView;
import com.ralreno.oncon.widget.ToggleButton;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ConfirmDialog;
import unnamed.GroupSettingsManager;
import unnamed.PushHelper;
import unnamed.ExitCancelListener;
import unnamed.ExitConfirmListener;
import unnamed.NetworkHelper;
import unnamed.SyncAllClickListener;
import unnamed.MessageUtils;
import unnamed.ActionPopupMenu;
import unnamed.GroupManagerChangeListener;
import unnamed.GroupInviteSmsCallback;
import unnamed.ZipMessageImporter;
import unnamed.GroupNewMsgNotiListener;
import unnamed.GroupSettingToggleListener;
import unnamed.OnconApiClient;
import unnamed.GroupSetTopListener;
import unnamed.ApiResult;
import unnamed.UnzipUtils;
import unnamed.GroupSettingSyncClickListener;
import unnamed.MessageSyncRefreshListener;
import unnamed.GroupMemberAdapter;
import unnamed.FileDownloader;
import unnamed.BaseManager;
import unnamed.ServiceManager;
import unnamed.AppConstants;
import unnamed.ThirdPartyLoadingTask;
import unnamed.ChatManager;
import unnamed.ImRosterRegistry;
import unnamed.FullInteractTask;
import unnamed.BaseStringUtils;
import unnamed.IMGroupInfo;

/**
 * Serves as the grid's item listener and as the callback of inviteListPresenter, which is set in
 * onCreate. Batch results from that presenter arrive in onBatchResult.
 */
public class IMGroupSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener, ImRosterRegistry.RegistrationListener {
    public HeaderGridView memberGridView;
    /**
     * Rebuilt from scratch on each onBatchResult call. It drives both the invite banner text (case
     * 1 of uiHandler) and the SMS recipient list in dialog 1.
     */
    public ArrayList<String> invitedMembers = new ArrayList<>();
    public GroupMemberAdapter memberAdapter;
    public String groupId;
    public int groupType;
    /**
     * Most setting actions reload this from ChatManager before reading a flag, so the decision
     * uses the stored group rather than the copy loaded in onCreate.
     */
    public IMGroupInfo groupInfo;
    /**
     * Time of the last "no rename right" toast, so that toast is shown at most once every 10
     * seconds.
     */
    public long lastToastTime = 0;
    public SIXmppGroupManagerListener groupManagerListener;
    /**
     * Holds "1" or something else, and starts as null. A null value counts as "not 1", so the
     * first tap on the full-interact image requests state "1".
     */
    public String fullInteractState;
    /**
     * Replaced by each successful download in messageHandler; only the latest import is kept here.
     */
    public ZipMessageImporter zipImporter;
    /**
     * Built in onCreate with two items, one syncing this group and one syncing every conversation.
     * It is shown from the sync row's click.
     */
    public ActionPopupMenu syncPopupWindow;
    public LinearLayout moreMemberLayout;
    public TextView exitButton;
    public RelativeLayout fullInteractLayout;
    public ImageView fullInteractImage;
    public ToggleButton newMsgNotiToggle;
    public ToggleButton msgSoundToggle;
    public ToggleButton setTopToggle;
    public TextView saveResultText;
    public TextView memberCountText;
    public TextView changeNameText;
    public OnconApiClient groupNetwork;
    public ImRosterRegistry inviteListPresenter;
    public LinearLayout inviteLayout;
    public TextView inviteTextView;
    public GroupSettingsManager groupExitHelper;

    /**
     * Fetches the address of a zip of this group's messages and hands it to messageHandler. The
     * network check runs on the calling thread. If there is no network, code 10002 is posted
     * straight away and no thread starts.
     */
    public void syncGroupMsgs() {
        if (NetworkHelper.isNetworkConnected(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The query blocks, so it runs on its own thread. Every outcome is reported
                    // only by posting a code to messageHandler.
                    ApiResult result = groupNetwork.queryGroupMsgZip(groupId, "", "", "");
                    String retcode = result.status;
                    // Status "0" with a non-empty path posts 10000 with that path. Status "0" with
                    // an empty path posts 10004. Status "1" posts 10003 carrying the server's
                    // description, and any other status posts 10004.
                    if (retcode.equals("0")) {
                        String zipPath = (String) result.getData();
                        if (!TextUtils.isEmpty(zipPath)) {
                            Message msg = Message.obtain();
                            msg.what = 10000;
                            msg.obj = zipPath;
                            // messageHandler was created on the main thread with the activity, so
                            // the code posted here is handled on the UI thread.
                            messageHandler.sendMessage(msg);
                        } else {
                            messageHandler.sendEmptyMessage(10004);
                        }
                    } else if (retcode.equals("1")) {
                        String error = result.desc;
                        Message msg = Message.obtain();
                        msg.what = 10003;
                        msg.obj = error;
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

    /**
     * Same flow as syncGroupMsgs, but for the whole account. Success posts code 10005, so the
     * download lands in all.zip and is imported as ImportType.ALL.
     */
    public void syncAllMsgs() {
        if (NetworkHelper.isNetworkConnected(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ApiResult result = groupNetwork.queryAllMsgZip("", "");
                    if (result.status.equals("0")) {
                        String zipPath = (String) result.getData();
                        if (!TextUtils.isEmpty(zipPath)) {
                            Message msg = Message.obtain();
                            msg.what = 10005;
                            msg.obj = zipPath;
                            messageHandler.sendMessage(msg);
                        } else {
                            messageHandler.sendEmptyMessage(10004);
                        }
                    } else if (result.status.equals("1")) {
                        String error = result.desc;
                        Message msg = new Message();
                        msg.what = 10003;
                        msg.obj = error;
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

    /**
     * Message sync state machine. Code 10000 or 10005 starts a download and import. 10001 merges
     * the imported messages and reports success. 10002 means no network, 10003 a server error
     * text, and 10004 a generic failure. Any exception inside is printed, so a bad payload does
     * not end the activity.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 10000:
                        String path = (String) (msg.obj);
                        // The file name is fixed, so each group sync writes to the same group.zip
                        // under UnzipUtils.msgZipPath, replacing the previous download.
                        final String saveP = UnzipUtils.msgZipPath + "group.zip";
                        final File file = new File(saveP);
                        final String zipUrl = path;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FileDownloader fd = new FileDownloader();
                                fd.filePath = file.getAbsolutePath();
                                fd.url = zipUrl;
                                // Blocking download on this worker thread. A false result skips
                                // the import and posts 10004.
                                boolean b = fd.download();
                                Log.d(AppConstants.defaultError, "download zip is " + b);
                                if (b) {
                                    // Both callbacks only post codes, so all view changes stay in
                                    // handleMessage on the UI thread.
                                    zipImporter = new ZipMessageImporter(IMGroupSettingActivity.this, new ZipMessageImporter.ImportCallback() {
                                        @Override
                                        public void onImported(HashMap<String, SIXmppMessage> messages) {
                                            Message msg = new Message();
                                            msg.what = 10001;
                                            msg.obj = messages;
                                            messageHandler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onFailed() {
                                            messageHandler.sendEmptyMessage(10004);
                                        }
                                    });
                                    // The GROUP type here, with ALL in the 10005 branch, is the
                                    // only difference between the two import paths apart from the
                                    // file name.
                                    zipImporter.importZip(file, ZipMessageImporter.ImportType.GROUP);
                                } else {
                                    messageHandler.sendEmptyMessage(10004);
                                }
                            }
                        }).start();
                        break;
                    case 10005:
                        String path2 = (String) (msg.obj);
                        // Same download-and-import steps as code 10000, but into all.zip.
                        final String savePath2 = UnzipUtils.msgZipPath + "all.zip";
                        final File file2 = new File(savePath2);
                        final String zipUrl2 = path2;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FileDownloader fd = new FileDownloader();
                                fd.filePath = file2.getAbsolutePath();
                                fd.url = zipUrl2;
                                boolean b = fd.download();
                                Log.d(AppConstants.defaultError, "download zip is " + b);
                                if (b) {
                                    zipImporter = new ZipMessageImporter(IMGroupSettingActivity.this, new ZipMessageImporter.ImportCallback() {
                                        @Override
                                        public void onImported(HashMap<String, SIXmppMessage> messages) {
                                            Message msg = Message.obtain();
                                            msg.what = 10001;
                                            msg.obj = messages;
                                            messageHandler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onFailed() {
                                            messageHandler.sendEmptyMessage(10004);
                                        }
                                    });
                                    zipImporter.importZip(file2, ZipMessageImporter.ImportType.ALL);
                                } else {
                                    messageHandler.sendEmptyMessage(10004);
                                }
                            }
                        }).start();
                        break;
                    case 10001:
                        // The cast relies on code 10001 being posted only by the importer
                        // callbacks, which pass the message map.
                        HashMap<String, SIXmppMessage> messages = (HashMap<String, SIXmppMessage>) (msg.obj);
                        ChatManager.getInstance().addLatestMessages(messages);
                        // The registered listeners are copied into list2 before iterating. A
                        // listener that registers or unregisters during refresh therefore does not
                        // change the list being walked. Each listener's exception is swallowed so
                        // the rest still refresh.
                        List<?> listeners = MyApplication.instance.getListeners("LISTENER_UPDATE_LISTVIEW_AFTER_SYNC_MSG");
                        if (listeners != null && listeners.size() > 0) {
                            List<Object> list2 = new ArrayList<Object>();
                            list2.addAll(listeners);
                            for (int i = 0; i < list2.size(); i++) {
                                try {
                                    MessageSyncRefreshListener listener = (MessageSyncRefreshListener) list2.get(i);
                                    listener.refresh();
                                } catch (Exception e) {
                                }
                            }
                        }
                        // Closes the progress dialog left open while the sync ran, then reports
                        // success.
                        hideProgressDialog();
                        toastToMessage(R.string.sync_msg_succuss);
                        break;
                    case 10004:
                        hideProgressDialog();
                        toastToMessage(R.string.sync_msg_fails);
                        break;
                    case 10002:
                        hideProgressDialog();
                        toastToMessage(R.string.sync_msg_no_network);
                        break;
                    // If the server sent a non-empty description, it is shown and the return skips
                    // the generic failure toast. An empty description falls back to
                    // sync_msg_fails.
                    case 10003: {
                        hideProgressDialog();
                        String errorMessage = (String) msg.obj;
                        if (!TextUtils.isEmpty(errorMessage)) {
                            toastToMessage(errorMessage);
                            return;
                        }
                        toastToMessage(R.string.sync_msg_fails);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Holds the activity through a WeakReference, so queued messages do not keep a finished
     * activity in memory. If the reference is already cleared, the null dereference lands in the
     * catch block and is only printed.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<IMGroupSettingActivity> activityRef;
        public ActivityHandler(IMGroupSettingActivity activity) {
            this.activityRef = new WeakReference<IMGroupSettingActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            try {
                IMGroupSettingActivity activity = this.activityRef.get();
                switch (msg.what) {
                    // Code 10 reloads the group, rebuilds the adapter and updates the exit label
                    // and member count. It then falls through to case 1. The "more members" link
                    // appears only above 18 members, the same cap as adapter.maxCount: 19 members
                    // show it and 18 hide it.
                    case 10: {
                        activity.groupInfo = ChatManager.getInstance().getGroup(activity.groupId);
                        GroupMemberAdapter adapter = activity.memberAdapter;
                        adapter.refreshMembers((adapter.groupInfo = activity.groupInfo).getAllMembers(), activity.groupInfo.owners);
                        adapter.notifyDataSetChanged();
                        if (activity.groupInfo.getAllMembers().size() > 18) {
                            activity.moreMemberLayout.setVisibility(View.VISIBLE);
                        } else {
                            activity.moreMemberLayout.setVisibility(View.GONE);
                        }
                        activity.updateExitButtonText();
                        activity.updateMemberCount();
                        // falls through to refresh the invite layout
                    }
                    // Hides the invite banner when nobody is pending. Otherwise it joins the
                    // numbers with commas and appends the im_not_open text; for example, ["a","b"]
                    // becomes "a,b" followed by that text.
                    case 1:
                        if (activity.invitedMembers.size() == 0) {
                            activity.inviteLayout.setVisibility(View.GONE);

                        } else {
                            activity.inviteLayout.setVisibility(View.VISIBLE);
                            StringBuffer sb = new StringBuffer();
                            for (String mobileNo : activity.invitedMembers) {
                                if (sb.length() != 0) {
                                    sb.append("," + mobileNo);
                                } else {
                                    sb.append(mobileNo);
                                }
                            }
                            activity.inviteTextView.setText(
                                    sb.toString() + activity.getString(R.string.im_not_open));
                            // The adapter is created in onCreate only when the group exists, so it
                            // may still be null here.
                            if (activity.memberAdapter != null) {
                                activity.memberAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case 2:
                        // The new name comes in msg.obj and is shown with the group's enterCode
                        // after a colon.
                        activity.changeNameText.setText((String) msg.obj + ":" + activity.groupInfo.enterCode);
                        break;
                    // Code 7 is posted when fullInteractState has just become "0", and shows the
                    // "on" image. Code 8 follows a switch to "1" and shows the "off" image. Both
                    // hide the full-interact row.
                    case 7:
                        activity.fullInteractLayout.setVisibility(View.GONE);
                        activity.fullInteractImage.setImageResource(R.drawable.btn_check_on_normal);
                        break;
                    case 8:
                        activity.fullInteractLayout.setVisibility(View.GONE);
                        activity.fullInteractImage.setImageResource(R.drawable.btn_check_off_normal);
                        break;
                    case 9:
                        activity.toastInviteResult((ApiResult) msg.obj);
                        break;
                    // Sends the group's member list to the registration presenter. This activity
                    // is that presenter's callback, and onBatchResult later turns the batch into
                    // invitedMembers and posts code 1.
                    case 11: {
                        if (activity.groupInfo != null) {
                            ArrayList<String> sourceMembers = activity.groupInfo.members;
                            activity.inviteListPresenter.fetchRegistrationAsync(sourceMembers);
                        }
                        break;
                    }
                    // Runs the member query again, which ends by refreshing the exit label and
                    // member count.
                    case 12:
                        activity.new MembersQueryTask().execute();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    ;
    /**
     * Built during activity construction on the main thread, so its messages are handled on the UI
     * thread.
     */
    public ActivityHandler uiHandler = new ActivityHandler(this);

    /**
     * The current user counts as an owner when the bound phone number is in groupInfo.owners.
     * Owners see the one_key_quit label and other members see group_setting_exit. The same owner
     * test gates renaming, kicking and the exit dialog.
     */
    public final void updateExitButtonText() {
        exitButton.setText(groupInfo.owners.contains(AccountData.getInstance().getBindphonenumber()) ?
                R.string.one_key_quit :
                R.string.group_setting_exit);
    }

    /**
     * Request code 0 is the rename screen started from the change-name row. The new name is
     * applied to the view and to groupInfo before the server call. UpdateGroupNameTask puts the
     * old name back if the update fails.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // The display name is captured before groupInfo.name is overwritten, so the
                    // task can restore it.
                    String current = groupInfo.getDisplayName();
                    String newName = data.getExtras().getString("result");
                    // A null result clears the label and sends nothing to the server.
                    if (newName == null) {
                        changeNameText.setText("");
                        return;
                    }
                    changeNameText.setText(newName);
                    groupInfo.name = newName;
                    showProgressDialog(R.string.wait, true);

                    new UpdateGroupNameTask().execute(new String[]{newName, current});
                    return;
                }
                return;
        }
    }

    /**
     * Flips the push flag between "1" and "0". The views and groupInfo change only when
     * setGroupAttributes returns true. Turning push off also disables and unchecks the sound
     * toggle without touching tone. For example, with push "1" and tone "1", switching off gives
     * push "0" with sound disabled; switching back on re-checks sound because tone is still "1".
     */
    public final void toggleNewMsgNoti() {
        groupInfo = ChatManager.getInstance().getGroup(groupId);
        if ("1".equals(groupInfo.push)) {
            if (ChatManager.getInstance().setGroupAttributes(groupId, "push", "0")) {
                // 消息提醒
                newMsgNotiToggle.setChecked(false);
                groupInfo.push = "0";
                msgSoundToggle.setEnabled(false);
                msgSoundToggle.setChecked(false);
            }
        } else {
            if (ChatManager.getInstance().setGroupAttributes(groupId, "push", "1")) {
                // 消息提醒
                newMsgNotiToggle.setChecked(true);
                groupInfo.push = "1";
                msgSoundToggle.setEnabled(true);
                if ("1".equals(groupInfo.tone)) {
                    msgSoundToggle.setChecked(true);
                } else {
                    msgSoundToggle.setChecked(false);
                }
            }
        }
    }

    /**
     * Flips tone independently of push. The sound toggle is disabled whenever push is off, so this
     * is normally reached only with push on.
     */
    public final void toggleMsgSound() {
        groupInfo = ChatManager.getInstance().getGroup(groupId);
        if ("1".equals(groupInfo.tone)) {
            if (ChatManager.getInstance().setGroupAttributes(groupId, "tone", "0")) {
                // 消息提示音
                msgSoundToggle.setChecked(false);
                groupInfo.tone = "0";
            }
        } else {
            if (ChatManager.getInstance().setGroupAttributes(groupId, "tone", "1")) {
                // 消息提示音
                msgSoundToggle.setChecked(true);
                groupInfo.tone = "1";
            }
        }
    }

    /**
     * Stores the top flag and also calls ChatManager.setTop for the group. Unlike the other
     * toggles, it does not assign groupInfo.top; each call reads the group from ChatManager first.
     */
    public final void toggleSetTop() {
        groupInfo = ChatManager.getInstance().getGroup(groupId);
        if ("1".equals(groupInfo.top)) {
            if (ChatManager.getInstance().setGroupAttributes(groupId, "top", "0")) {
                setTopToggle.setChecked(false);
                ChatManager.getInstance().setTop(groupId, "0", true);
            }
        } else {
            if (ChatManager.getInstance().setGroupAttributes(groupId, "top", "1")) {
                setTopToggle.setChecked(true);
                ChatManager.getInstance().setTop(groupId, "1", true);
            }
        }
    }

    /**
     * Dispatches taps by view id. Every branch, including the one that calls finish, still reaches
     * super.onClick at the end.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.im_group_setting_RL_syncSevenDayMsg) {
            // The popup is shown only when it exists and is not already open, so repeated taps do
            // not stack it.
            if (syncPopupWindow != null && !syncPopupWindow.isShowing()) {
                syncPopupWindow.showAtLocation(findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } else {
            if (viewId == R.id.common_title_TV_left) {

                finish();

            } else if (viewId == R.id.im_group_setting_Button_invite) {
                // Opens dialog id 1 from onCreateDialog. Activity managed dialogs are created once
                // per id and then reused.
                showDialog(1);
            } else if (viewId == R.id.settingExitBtn) {
                // Exit flow. With no network it shows a toast and stops. An owner gets a confirm
                // dialog whose listeners receive the helper and the group. A plain member starts
                // ExitGroupTask directly behind a progress dialog.
                GroupSettingsManager exitHelper = groupExitHelper;
                IMGroupInfo info = groupInfo;
                if (!NetworkHelper.isNetworkConnected(exitHelper.context)) {
                    exitHelper.showToast(R.string.im_warning_network_check2);
                } else if (info.owners.contains(AccountData.getInstance().getBindphonenumber())) {
                    // the owner is asked before the group is dissolved
                    ConfirmDialog dialog = new ConfirmDialog(exitHelper.context);
                    dialog.messageView.setText(R.string.group_admin_exit_question);
                    dialog.setCancelButton(R.string.group_admin_exit_cancel, new ExitCancelListener(exitHelper));
                    dialog.setConfirmButton(R.string.group_admin_exit_confirm, new ExitConfirmListener(exitHelper, info));
                    dialog.show();
                } else {
                    BaseManager.showProgressDialog(exitHelper.context, R.string.wait, true);
                    exitHelper.new ExitGroupTask(info).execute(new String[0]);
                }
            } else if (viewId == R.id.im_group_setting_GridView_list) {
                // A tap on the grid itself while editing returns to NORMAL mode and rebuilds the
                // member list.
                if (memberAdapter.mode == GroupMemberAdapter.Mode.EDIT) {
                    GroupMemberAdapter adapter = memberAdapter;
                    adapter.mode = GroupMemberAdapter.Mode.NORMAL;
                    adapter.refreshMembers((adapter.groupInfo = groupInfo).getAllMembers(), groupInfo.owners);
                    adapter.notifyDataSetChanged();
                }
            } else if (viewId == R.id.im_group_setting_Layout_changename) {
                // Non-owners get the "no right" toast at most once per 10,000 ms. For example,
                // taps at 0 s, 5 s and 12 s toast at 0 s and 12 s only. Owners open the rename
                // screen with request code 0.
                if (!groupInfo.owners.contains(AccountData.getInstance().getBindphonenumber())) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - lastToastTime > 10 * 1000) {
                        toastToMessage(R.string.im_no_upd_groupname_right);
                        lastToastTime = currentTimeMillis;
                    }
                } else {
                    Intent intent = new Intent(this, IMGroupChangeNameActivity.class);
                    intent.putExtra("data", groupId);
                    startActivityForResult(intent, 0);
                }
            } else if (viewId == R.id.save) {
                // Same pattern as the toggles for the save flag. The label changes between saved
                // and unsave only when the attribute write succeeds.
                groupInfo = ChatManager.getInstance().getGroup(groupId);
                if ("1".equals(groupInfo.save)) {
                    if (ChatManager.getInstance().setGroupAttributes(groupId, "save", "0")) {
                        saveResultText.setText(R.string.unsave);
                        groupInfo.save = "0";
                    }
                } else {
                    if (ChatManager.getInstance().setGroupAttributes(groupId, "save", "1")) {
                        saveResultText.setText(R.string.saved);
                        groupInfo.save = "1";
                    }
                }
            } else if (viewId == R.id.im_group_setting_Image_full_interact) {

                // The callback runs when the server call ends and flips fullInteractState only on
                // status "0". It reads the state at that moment. Starting from null, the request
                // sends "1", and success sets "1" and posts code 8.
                ThirdPartyLoadingTask thirdPartyLoadingTask = new ThirdPartyLoadingTask(this, new ThirdPartyLoadingTask.ResultCallback() {
                    @Override
                    public void finish(ApiResult result) {
                        String retCode = result.status;
                        if ("0".equals(retCode)) {
                            if ("1".equals(fullInteractState)) {
                                fullInteractState = "0";
                                uiHandler.sendEmptyMessage(7);
                            } else {
                                fullInteractState = "1";
                                uiHandler.sendEmptyMessage(8);
                            }
                        }
                    }
                });
                String gid = groupId;
                // Requests the opposite of the current state; anything other than "1", including
                // null, requests "1".
                String state = "1".equals(fullInteractState) ? "0" : "1";
                FullInteractTask task = new FullInteractTask(thirdPartyLoadingTask, gid, state);
                thirdPartyLoadingTask.execute(task);


            } else if (viewId == R.id.im_group_setting_RL_clearAllMsgs) {
                // Clears the group's stored messages and reports completion right away, without
                // waiting on any result.
                ChatManager.getInstance().clearThreadMessages(groupId);
                super.toastToMessage(R.string.clear_end);
            } else if (viewId == R.id.im_group_setting_Layout_uninstalled_client_member) {
                Intent intent = new Intent(this, UnInstalledClientMemListActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            } else if (viewId == R.id.member_manage) {
                Intent intent = new Intent(this, IMGroupMemMngActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            } else if (viewId == R.id.im_group_setting_more_member) {
                Intent intent = new Intent(this, IMGroupMoreMemActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            } else if (viewId == R.id.im_group_setting_Layout_qrcode) {
                Intent intent = new Intent(this, IMGroupQRCodeActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            }
        }
        super.onClick(v);
    }

    /**
     * Steps run in this order. The group id is taken from the extras, or null when there are none,
     * and the helpers are built. The layout is inflated and views bound, then the group listener
     * is registered. The screen is filled from the stored group when one exists. The member query
     * runs in every case, and finally the SMS invite text is loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("onconid");
        } else {
            groupId = null;
        }


        groupNetwork = new OnconApiClient(this);
        groupExitHelper = new GroupSettingsManager(this);
        // Setting this activity as the callback routes registration batches to onBatchResult.
        inviteListPresenter = new ImRosterRegistry(this, AccountData.getInstance().getUsername());
        inviteListPresenter.callback = this;

        // Every findViewById call below depends on this layout being set first. The invite and
        // full-interact rows start hidden until a handler code shows them.
        setContentView(R.layout.app_im_group_setting);
        inviteLayout = (LinearLayout) findViewById(R.id.im_group_setting_Layout_invite);
        inviteLayout.setVisibility(View.GONE);
        inviteTextView = (TextView) findViewById(R.id.im_group_setting_TextView_invite);
        changeNameText = (TextView) findViewById(R.id.im_group_setting_TextView_changename);
        memberCountText = (TextView) findViewById(R.id.member_count);
        saveResultText = (TextView) findViewById(R.id.saveResult);
        fullInteractImage = (ImageView) this.findViewById(R.id.im_group_setting_Image_full_interact);
        newMsgNotiToggle = (ToggleButton) findViewById(R.id.im_group_setting_Image_newMsgNoti);
        newMsgNotiToggle.setOnCheckedChangeListener(new GroupNewMsgNotiListener(this));
        msgSoundToggle = (ToggleButton) findViewById(R.id.im_group_setting_Image_msgNotiSound);
        msgSoundToggle.setOnCheckedChangeListener(new GroupSettingToggleListener(this));
        setTopToggle = (ToggleButton) findViewById(R.id.im_group_setting_Image_setTopChat);
        setTopToggle.setOnCheckedChangeListener(new GroupSetTopListener(this));
        fullInteractLayout = (RelativeLayout) findViewById(R.id.im_group_setting_RL_full_interact);
        fullInteractLayout.setVisibility(View.GONE);
        exitButton = (TextView) this.findViewById(R.id.settingExitBtn);
        moreMemberLayout = (LinearLayout) this.findViewById(R.id.im_group_setting_more_member_layout);

        memberGridView = (HeaderGridView) findViewById(R.id.im_group_setting_GridView_list);
        memberGridView.setOnScrollListener(new PauseOnScrollListener());
        syncPopupWindow = new ActionPopupMenu(this);
        syncPopupWindow.setTitle(R.string.sync_msg_p2p_group);
        syncPopupWindow.addItem(R.string.sync_msg_for_current, new GroupSettingSyncClickListener(this));
        syncPopupWindow.addItem(R.string.sync_msg_for_all, new SyncAllClickListener(this));

        memberGridView.setOnItemClickListener(this);

        // Monitor groups, members change
        groupManagerListener = new GroupManagerChangeListener(this);
        // This registration must stay paired with the removal in onDestroy.
        ServiceManager.getInstance().getConnection().addGroupManagerListener(groupManagerListener);

        // May be null when ChatManager has no such group. All view filling below is then skipped,
        // while the member query still runs.
        groupInfo = ChatManager.getInstance().getGroup(groupId);
        IMGroupInfo infoObj = groupInfo;
        if (infoObj != null) {
            groupType = infoObj.type;
            updateExitButtonText();
            updateMemberCount();
            if (memberAdapter == null) {
                // Created once. A maxCount of 18 matches the 18-member threshold that uiHandler
                // code 10 uses for the "more members" link.
                memberAdapter = new GroupMemberAdapter(this, new ArrayList<String>(), new ArrayList<String>(), true);
                GroupMemberAdapter adapter = memberAdapter;
                adapter.groupInfo = groupInfo;
                adapter.maxCount = 18;
                adapter.autoResize = true;
                HeaderGridView grid = memberGridView;
                adapter.gridView = grid;
                grid.setAdapter(adapter);
            }
            GroupMemberAdapter adapter = memberAdapter;
            // The assignment inside the call first stores groupInfo in the adapter, then takes the
            // member list from it.
            adapter.refreshMembers((adapter.groupInfo = groupInfo).getAllMembers(), groupInfo.owners);
            adapter.notifyDataSetChanged();
            if (changeNameText != null) {
                changeNameText.setText(groupInfo.getDisplayName());
            }
            saveResultText.setText("1".equals(groupInfo.save) ? R.string.saved : R.string.unsave);
            // Mirrors toggleNewMsgNoti. Sound is enabled only when push is "1", and checked only
            // when both push and tone are "1".
            newMsgNotiToggle.setChecked("1".equals(groupInfo.push));
            if ("1".equals(groupInfo.push)) {
                msgSoundToggle.setEnabled(true);
            } else {
                msgSoundToggle.setEnabled(false);
            }
            msgSoundToggle.setChecked("1".equals(groupInfo.push) && "1".equals(groupInfo.tone));
            setTopToggle.setChecked("1".equals(groupInfo.top));

        }

        new MembersQueryTask().execute();

        // the cached invite text is reused for one day
        long inviteTime = MyApplication.instance.prefHelper.getSmsInviteTemplateTime();
        // One day is 24 × 60 × 60 × 1000 = 86,400,000 ms. A stored time of 0 or less counts as
        // never cached and triggers a fetch through ThirdPartyLoadingTask.
        if (inviteTime > 0 &&
                System.currentTimeMillis() - inviteTime < 24 * 60 * 60 * 1000) {
            inviteContent = MyApplication.instance.prefHelper.getSmsInviteTemplate();
        } else {
            ThirdPartyLoadingTask thirdPartyLoadingTask = new ThirdPartyLoadingTask(this, new GroupInviteSmsCallback(this));
            thirdPartyLoadingTask.loadFeedsPage(MyApplication.instance.prefHelper.getAccountId(), 1);
        }



    }

    /**
     * The count is passed as a string into the mem_number format.
     */
    public final void updateMemberCount() {
        memberCountText.setText(getString(R.string.mem_number, "" + groupInfo.getAllMembers().size()));
    }

    /**
     * Dialog 1 confirms the SMS invite. The recipients are joined with ";", so ["a","b"] becomes
     * "a;b". The list is read at click time, so the cached dialog always uses the current
     * invitedMembers.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 1: {
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.will_send_sms_invite)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                StringBuffer mobiles = new StringBuffer();

                                for (String mobileNo : invitedMembers) {
                                    if (mobiles.length() > 0) {
                                        mobiles.append(";");
                                    }
                                    mobiles.append(mobileNo);
                                }
                                BaseStringUtils.sendSms(IMGroupSettingActivity.this, mobiles.toString(), inviteContent);

                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(
                                R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).create();
            }

        }
        return super.onCreateDialog(id);
    }

    /**
     * Body of the invite SMS. onCreate sets it from preferences when the cached template is less
     * than a day old.
     */
    public String inviteContent;
    /**
     * Removes the listener added in onCreate before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (groupManagerListener != null) {
            ServiceManager.getInstance().getConnection().removeGroupManagerListener(groupManagerListener);
        }
        super.onDestroy();
    }

    /**
     * In NORMAL mode the "add" and "remove" entries open the contact picker and the delete screen.
     * Any other position indexes getAllMembers directly, so grid order must match the member list
     * order. In EDIT mode the last position leaves edit mode and other positions kick that member.
     * Exceptions in the EDIT branch are swallowed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (memberAdapter.mode) {
            case NORMAL:
                String item = (String) memberAdapter.getItem(position);
                if ("add".equalsIgnoreCase(item)) {
                    Intent intent = new Intent(this, ContactMsgCenterActivity.class);
                    intent.putExtra("launch", 1);
                    intent.putExtra("groupid", groupId);
                    intent.putExtra("company_id", groupInfo.enterCode);
                    intent.putExtra("roomtype", groupInfo.roomtype);
                    startActivity(intent);

                } else if ("remove".equalsIgnoreCase(item)) {
                    Intent intent = new Intent(this, IMGroupMemDelActivity.class);
                    intent.putExtra("groupId", groupId);
                    startActivity(intent);

                } else {
                    String onconId = groupInfo.getAllMembers().get(position);
                    PushHelper.openContactByMobile(this, MessageUtils.normalizePhoneNumber(onconId));
                }
                break;
            case EDIT:
                try {
                    // The last cell ends edit mode; for example, with 10 cells, position 9
                    // switches back to NORMAL.
                    if (position >= memberAdapter.getCount() - 1) {
                        memberAdapter.mode = GroupMemberAdapter.Mode.NORMAL;
                        memberAdapter.groupInfo = groupInfo;
                        GroupMemberAdapter adapter = memberAdapter;
                        adapter.refreshMembers(groupInfo.getAllMembers(), groupInfo.owners);
                        adapter.notifyDataSetChanged();
                    } else {
                        final String memberId = groupInfo.getAllMembers().get(position);
                        String selfMobile = AccountData.getInstance().getBindphonenumber();
                        // Only owners may kick, and the network is checked before the progress
                        // dialog appears.
                        if (!groupInfo.owners.contains(selfMobile)) {
                            toastToMessage(R.string.im_no_kick_right);
                        } else {
                            if (!NetworkHelper.isNetworkConnected(IMGroupSettingActivity.this)) {
                                toastToMessage(R.string.im_warning_network_check2);
                                return;
                            }
                            showProgressDialog(R.string.loading, true);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // kickMember blocks, so it runs on a worker thread. The result
                                    // goes back through runOnUiThread to toast and close the
                                    // progress dialog.
                                    final boolean success = groupInfo.kickMember(memberId);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (success) {
                                                    String message = getString(R.string.delete) + getString(R.string.success);
                                                    toastToMessage(message);
                                                } else {
                                                    String message = getString(R.string.delete) + getString(R.string.fail);
                                                    toastToMessage(message);
                                                }
                                                hideProgressDialog();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                }
                            }).start();
                        }
                    }
                } catch (Exception e) {
                }
                break;
            default:
                return;
        }
    }

    /**
     * Each entry holds a number in [0] and a flag in [1], and only entries flagged "1" are kept.
     * For example, [["a","1"],["b","0"]] gives ["a"]. The view update is posted to uiHandler as
     * code 1, so it runs on the UI thread.
     */
    @Override
    public void onBatchResult(List<String[]> result) {


        invitedMembers.clear();
        for (String[] strings : result) {

            if (strings[1].equals("1")) {
                invitedMembers.add(strings[0]);
            }

        }

        uiHandler.sendEmptyMessage(1);
    }

    /**
     * Single registration results are not used by this screen.
     */
    @Override
    public void onRegistrationResult(String jid, String onconId) {

    }


    /**
     * Takes {newName, previousName}. The result is the server's integer code as a string, or ""
     * when an exception was logged. Only "0" counts as success: code 0 gives "0" and keeps the new
     * name, while code 3 gives "3" and restores the old one.
     */
    public class UpdateGroupNameTask extends AsyncTask<String, Integer, String> {
        // name shown before the change, restored when the update fails
        public String currentName;
        @Override
        public String doInBackground(String... params) {
            String result = "";
            try {
                String newName = params[0];
                // Saved so onPostExecute, which runs after this method, can restore it on failure.
                currentName = params[1];
                SIXmppGroupInfo remoteGroupInfo = new SIXmppGroupInfo();
                remoteGroupInfo.groupid = groupId;
                remoteGroupInfo.name = params[0];
                NetInterface t = new NetInterface();
                // The code is appended to "" to turn it into the string result.
                int code = t.group_update(remoteGroupInfo);
                result += code;
            } catch (Exception e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
            }

            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // Closes the progress dialog opened in onActivityResult, whatever the outcome.
            hideProgressDialog();

            if ("0".equals(result)) {
                toastToMessage(R.string.im_upd_grouname_success);
            } else {
                changeNameText.setText(currentName);
                groupInfo.name = currentName;
                toastToMessage(R.string.im_upd_grouname_fail);

            }

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }


    }

    /**
     * Asks the connection for the room's member list in the background and logs any error. It runs
     * from onCreate and from uiHandler code 12.
     */
    public class MembersQueryTask extends AsyncTask<String, Integer, String> {
        @Override
        public String doInBackground(String... params) {
            try {
                ServiceManager.getInstance().getConnection().chatroom_members_query(groupId);
            } catch (Exception e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            // Uses the groupInfo already held in memory, without a reload. It is skipped when the
            // group was never found.
            if (groupInfo != null) {
                updateExitButtonText();
                updateMemberCount();
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }


    }

}
