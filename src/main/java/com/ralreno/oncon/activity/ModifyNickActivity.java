/*
 * Lets the user edit a nickname and submit it to a server. The field is prefilled from the
 * nickname intent extra, and a clear icon shows only while it holds text. On submit with a network
 * connection, the text goes into the static newNickname and is sent on a worker thread as an
 * m1_contact_nickname_upd JSON request. The reply is reduced to an ApiResult and posted to
 * ModifyNickHandler as message 1. On status 0 the handler saves the nickname through the static
 * NickNameHelper and closes the screen; otherwise it shows the server's desc or a default text.
 * Without a connection, message 2 opens a dialog that offers the device's network settings.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.NickNameHelper;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountLoginController;
import unnamed.ApiResult;
import unnamed.NetworkHelper;
import unnamed.OnconApiClient;
import unnamed.BaseStringUtils;

/**
 * 修改昵称
 */
public class ModifyNickActivity extends BaseActivity {

    /**
     * Built during field initialisation, so it is bound to the thread that creates the activity.
     * It holds the activity only weakly, so a queued message does not keep a finished activity
     * reachable.
     */
    public ModifyNickHandler handler = new ModifyNickHandler(ModifyNickActivity.this);
    public NetworkHelper networkChecker;
    public EditText nicknameInput; // 显示昵称
    public ImageView cancelIcon;

    /**
     * Both fields are static so the static handler can read them. Because they are shared by every
     * instance, a second instance replaces them. newNickname is written on submit and read back
     * when message 1 reports success.
     */
    public static NickNameHelper nickNameHelper;
    public static String newNickname = "";

    public void initContentView() {
        setContentView(R.layout.activity_modify_nick);
    }

    /**
     * The controller is not stored; any effect it has comes from its constructor.
     */
    public void initController() {
        new AccountLoginController(ModifyNickActivity.this);
    }

    public void initViews() {
        nicknameInput = (EditText) findViewById(R.id.nickname);
        cancelIcon = (ImageView) findViewById(R.id.cancel);
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs after every edit, including the setText calls below, so the icon always matches
            // whether the field is empty.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    cancelIcon.setVisibility(View.GONE);
                } else {
                    cancelIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        String nickname = getIntent().getStringExtra("nickname");
        nicknameInput.setText(nickname);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) { // 提交昵称信息
            // Checked before any request is built. When no connection is available, message 2 is
            // sent and the handler shows the settings dialog instead.
            if (networkChecker.isAnyConnected()) {
                newNickname = nicknameInput.getText().toString();
                // Empty input shows a toast and stops here. Whitespace-only text is not empty, so
                // it is still sent.
                if (newNickname == null || "".equals(newNickname)) {
                    toastToMessage(R.string.my_modifynick_fail_null);
                    return;
                }
                // An unbound account is sent with an empty username rather than a null one.
                String phonenumber = AccountData.getInstance().getBindphonenumber();
                commitNickname(phonenumber == null ? "" : phonenumber, newNickname);
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        } else if (id == R.id.cancel) {
            nicknameInput.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run after initContentView, because findViewById only finds views once the
        // layout is set. networkChecker is assigned last, so submit clicks rely on onCreate having
        // finished.
        initController();
        initContentView();
        initViews();
        nickNameHelper = new NickNameHelper(AccountData.getInstance().getUsername());
        networkChecker = new NetworkHelper(this);
    }

    /**
     * 保存修改过的昵称信息
     *
     * @param phonenumber 用户名
     * @param nickname    昵称
     */
    public void commitNickname(final String phonenumber, final String nickname) {
        // The handler hides this dialog in both branches of message 1, so every request must end
        // by posting that message.
        showProgressDialog(R.string.commit_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request is built and sent off the UI thread; its outcome reaches the UI only
                // through the handler.
                OnconApiClient oac = new OnconApiClient(MyApplication.instance);
                ApiResult mar = new ApiResult();
                JSONObject jo = new JSONObject();
                try {
                    jo.put("version", oac.apiVersion);
                    jo.put("id", oac.generateRequestId());
                    jo.put("type", "m1_contact_nickname_upd");
                    jo.put("action", "request");
                    jo.put("username", phonenumber);
                    jo.put("nickname", nickname);
                    String result = oac.dispatchRequest(OnconApiClient.baseUrl,
                            "m1_contact_nickname_upd", oac.apiVersion, jo);
                    // Status 1 marks a local failure. An empty reply, text that does not parse as
                    // JSON, or a reply without status all end as 1. For example, a reply of
                    // {"desc":"x"} has no status, so it becomes 1 and takes the failure branch.
                    if (BaseStringUtils.isEmpty(result)) {
                        mar.status = "1";
                    } else {
                        JSONObject resultObj = BaseStringUtils.toJSONObject(result);
                        if (resultObj == null) {
                            mar.status = "1";
                        } else {
                            if (resultObj.isNull("status")) {
                                mar.status = "1";
                            } else {
                                String status = BaseStringUtils.getString(resultObj, "status");
                                String desc = BaseStringUtils.getString(resultObj, "desc");
                                mar.status = status;
                                mar.desc = desc;
                            }
                        }
                    }
                } catch (JSONException e) {

                }
                // Posted even after a JSONException, so the progress dialog still gets hidden.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = mar;
                handler.sendMessage(msg);
            }
        }).start();
    }

    public static class ModifyNickHandler extends Handler {

        public WeakReference<ModifyNickActivity> activityRef;

        public ModifyNickHandler(ModifyNickActivity activity) {
            activityRef = new WeakReference<ModifyNickActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ModifyNickActivity activity = activityRef.get();
            // Only message 1 carries an ApiResult; for message 2, obj is null and mar is not read.
            ApiResult mar = (ApiResult) msg.obj;
            switch (msg.what) {
                case 1:
                    // Only 0 counts as success, compared without regard to case.
                    if ("0".equalsIgnoreCase(mar.status)) { // 修改昵称成功
                        String phonenumber = AccountData.getInstance().getBindphonenumber();
                        // The nickname is stored under the same bound number, or an empty string,
                        // that was sent as username in the request.
                        nickNameHelper.add(phonenumber == null ? "" : phonenumber, newNickname); // 更新昵称数据
                        activity.hideProgressDialog();
                        activity.toastToMessage(R.string.my_modifynick_success);
                        activity.finish();
                    } else {
                        String reason = mar.desc;
                        // The server's desc is preferred; the default failure text is used only
                        // when desc is empty.
                        if (BaseStringUtils.isEmpty(reason)) { // 修改昵称失败
                            reason = activity.getResources().getString(R.string.my_modifynick_fail);
                        }
                        activity.toastToMessage(reason);
                        activity.hideProgressDialog();
                    }
                    break;
                case 2:
                    // The dialog cannot be cancelled, so the user has to pick either settings or
                    // cancel.
                    AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setCancelable(false)
                            .setTitle(activity.getResources().getString(R.string.memo))
                            .setMessage(activity.getResources().getString(R.string.im_warning_network_check2)).
                                    setNegativeButton(activity.getResources().getString(R.string.setting), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                                            // The activity is started from the dialog's callback,
                                            // and the new-task flag is set on the intent for that
                                            // start.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            try {
                                                activity.startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                intent.setAction(Settings.ACTION_SETTINGS);
                                                try {
                                                    activity.startActivity(intent);
                                                } catch (Exception e1) {
                                                }
                                            }
                                        }
                                    }).setPositiveButton(activity.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                    dialog.show();
                    break;
            }
        }
    }
}
