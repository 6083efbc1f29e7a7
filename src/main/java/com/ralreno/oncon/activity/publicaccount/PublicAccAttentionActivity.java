/*
 * Detail screen for a followed public account. It shows the head image, name, auth badge and
 * description, toggles whether messages are received, opens the message list, offers a menu to
 * recommend, report or clear messages, and lets the user unfollow. onCreate resolves the account
 * from a serialized extra or, failing that, from the local database by an "id" extra, then starts
 * a remote query whose callback receives this activity. Request results reach the UI through the
 * handler: 1000 syncs the toggle from the account, 1001 sets it after a change, 1002 turns a
 * report result into a toast, and 1003 closes the screen after unfollowing.
 */
package com.ralreno.oncon.activity.publicaccount;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.publicaccount.widget.RoundHeadImageView;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.db.AllPublicAccountHelper;

import unnamed.ActionPopupMenu;
import unnamed.ApiResult;
import unnamed.AttentionParams;
import unnamed.NetworkHelper;
import unnamed.PublicAccClearListener;
import unnamed.PublicAccountQueryCallback;
import unnamed.RecommendClickListener;
import unnamed.ReportClickListener;
import unnamed.RequestCallbacks;
import unnamed.StringBuildUtils;
import unnamed.StudentProvider;

/**
 * 已关注公众号界面
 */
public class PublicAccAttentionActivity extends BaseActivity {
    public RoundHeadImageView headImage; //头像
    public TextView nameText; //公众号名称
    public TextView detailNameText;
    public ImageView authIcon; //已认证标示
    public TextView descText; //公众号说明
    public ImageView receiveMsgToggle;  //是否接收消息的按钮
    /**
     * Its visibility is decided once in onCreate from the network state at that moment.
     */
    public RelativeLayout receiveMsgLayout;  //接收消息布局是否出现由是否有网决定
    public ActionPopupMenu moreMenu;
    /**
     * Set only when the account came from the "id" extra; it is the fallback id for the remote
     * query.
     */
    public String accountId;
    /**
     * Category taken from the serialized account, and written back into it when unfollowing if its
     * own category is null.
     */
    public String categoryId;
    public AlertDialog cancelDialog;
    /**
     * Stays null when neither extra resolves to an account; onClick then ignores the buttons that
     * need it.
     */
    public PublicAccountData publicAccount;
    /**
     * Scoped to the current user's username, so reads and updates touch only that user's records.
     */
    public AllPublicAccountHelper accountHelper;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        // Without an account, only the toggle, open-message and unfollow buttons are ignored; the
        // title buttons still work.
        if (publicAccount == null && (id == R.id.togglebutton_recive_msg || id == R.id.add_attention
                || id == R.id.cancle_attention)) {
            return;
        }
        if (id == R.id.togglebutton_recive_msg) {
            // Selected means messages are being received, so a click asks the server for "0"
            // (off), otherwise for "1". The toggle flips only after the server returns status "0",
            // through message 1001 carrying the same value.
            if (receiveMsgToggle.isSelected()) {
                StudentProvider provider = new StudentProvider(this, new RequestCallbacks.Config() {
                    @Override
                    public void finish(ApiResult response) {
                        if ("0".equals(response.status)) {
                            handler.obtainMessage(1001, "0").sendToTarget();
                        }
                    }
                });
                provider.execute(new AttentionParams(provider, publicAccount.id, "0"));
            } else {
                StudentProvider provider = new StudentProvider(this, new RequestCallbacks.Config() {
                    @Override
                    public void finish(ApiResult response) {
                        if ("0".equals(response.status)) {
                            handler.obtainMessage(1001, "1").sendToTarget();
                        }
                    }
                });
                provider.execute(new AttentionParams(provider, publicAccount.id, "1"));
            }
        } else if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            // The menu is anchored at the bottom centre of the right title button and is not
            // reopened while already showing.
            if (moreMenu != null && !moreMenu.isShowing()) {
                moreMenu.showAtLocation(findViewById(R.id.common_title_TV_right), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } else if (id == R.id.add_attention) {
            // Opens the message list for this account, using the id as the display name when the
            // name is empty.
            Intent intent = new Intent(this, IMMessageListActivity.class);
            intent.putExtra("data", publicAccount.id);
            intent.putExtra("key_contactinfo_name", TextUtils.isEmpty(publicAccount.name) ? publicAccount.id : publicAccount.name);
            startActivity(intent);
        } else if (id == R.id.cancle_attention) {
            cancelDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.cancel_attention)
                    .setMessage(getResources().getString(R.string.cancel_attention) + "\"" + publicAccount.name + "\"" + getResources().getString(R.string.cancel_attention_not_recive_msg))
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // After confirmation, the unfollow request is sent with "0". Only on
                            // status "0" is the local record updated and message 1003 posted to
                            // close the screen.
                            new StudentProvider(PublicAccAttentionActivity.this, new RequestCallbacks.Config() {
                                @Override
                                public void finish(ApiResult response) {
                                    if ("0".equals(response.status)) {
                                        if (publicAccount != null) {
                                            publicAccount.is_attend = "0";
                                            // Restores the category remembered in onCreate so the
                                            // updated record keeps it.
                                            if (publicAccount.category_id == null) {
                                                publicAccount.category_id = categoryId;
                                            }
                                            accountHelper.upd(publicAccount);
                                        }
                                        handler.obtainMessage(1003).sendToTarget();
                                    }
                                }
                            }).querySchools("0", publicAccount.id);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            if (!cancelDialog.isShowing()) {
                cancelDialog.show();
            }
        }
    }

    /**
     * Created during construction on the main thread, so the request callbacks' messages are
     * handled on the UI thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // Message 1000 mirrors the account's is_receive: "1" selects the toggle, and
                    // any other value clears it.
                    if (publicAccount != null) {
                        if ("1".equals(publicAccount.is_receive)) {
                            receiveMsgToggle.setSelected(true);
                        } else {
                            receiveMsgToggle.setSelected(false);
                        }
                    }

                    break;
                case 1001:
                    // The payload is the value sent to the server: "0" clears the toggle, and
                    // anything else selects it.
                    if ("0".equals((String) msg.obj)) {
                        receiveMsgToggle.setSelected(false);
                    } else {
                        receiveMsgToggle.setSelected(true);
                    }
                    break;
                case 1002:
                    // A null result shows nothing. For example, an empty status gives the fail
                    // text, "0" gives the success text, and another status shows the server
                    // message, or the fail text when that message is empty.
                    ApiResult result = (ApiResult) msg.obj;
                    if (result != null) {
                        String mess;
                        if (TextUtils.isEmpty(result.status)) {
                            mess = getString(R.string.report_this_content) + getString(R.string.fail);
                        } else if (result.status.equals("0")) {
                            mess = getString(R.string.report_this_content) + getString(R.string.success);
                        } else if (TextUtils.isEmpty(result.message)) {
                            mess = getString(R.string.report_this_content) + getString(R.string.fail);
                        } else {
                            mess = result.message;
                        }
                        toastToMessage(mess);
                    }
                    break;
                case 1003:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_acc_attention);
        accountHelper = new AllPublicAccountHelper(AccountData.getInstance().getUsername());
        headImage = (RoundHeadImageView) findViewById(R.id.mng_publicacc_IV_headpic);
        nameText = (TextView) findViewById(R.id.publicacc_name);
        detailNameText = (TextView) findViewById(R.id.detail_info_name);
        authIcon = (ImageView) findViewById(R.id.yixinauth);
        descText = (TextView) findViewById(R.id.detail_info_desc);
        receiveMsgLayout = (RelativeLayout) findViewById(R.id.recive_msg);
        receiveMsgToggle = (ImageView) findViewById(R.id.togglebutton_recive_msg);
        // Network state is checked only here; the receive-message row does not react to later
        // changes.
        boolean isNetConnected = NetworkHelper.isNetworkConnected(this);
        if (isNetConnected) {
            receiveMsgLayout.setVisibility(View.VISIBLE);
        } else {
            receiveMsgLayout.setVisibility(View.GONE);
        }
        receiveMsgToggle.setOnClickListener(this);
        moreMenu = new ActionPopupMenu(this);
        moreMenu.addItem(R.string.Recommendation, new RecommendClickListener(this));
        moreMenu.addItem(R.string.Reported, new ReportClickListener(this));
        moreMenu.addItem(R.string.clear_msg, new PublicAccClearListener(this));
        // The serialized account takes precedence. Otherwise the "id" extra is looked up in the
        // database, and the loaded record's id is set to that extra.
        if (getIntent().getSerializableExtra("publicAccountData") != null) {
            this.publicAccount = (PublicAccountData) getIntent().getSerializableExtra("publicAccountData");
            this.categoryId = publicAccount.category_id;
        } else if (getIntent().getStringExtra("id") != null) {
            this.accountId = getIntent().getStringExtra("id");
            if (accountHelper.findOne(accountId) != null) {
                this.publicAccount = accountHelper.findOne(accountId);
                publicAccount.id = accountId;
            }
        }
        // Queries by the resolved account's id when present, otherwise by accountId, which is null
        // when neither extra was given.
        new StudentProvider(this, new PublicAccountQueryCallback(this)).queryStudent(publicAccount != null && publicAccount.id != null ? publicAccount.id : accountId);
        if (publicAccount != null) {
            headImage.setMobile(publicAccount.id);
            nameText.setText(publicAccount.name);
            detailNameText.setText(publicAccount.name);
            // For a verified account, the text is the auth description (or the default auth string
            // when empty), two spaces, then the description, all indented by six spaces.
            if ("1".equals(publicAccount.is_auth)) {
                authIcon.setVisibility(View.VISIBLE);
                String auth_desc = TextUtils.isEmpty(publicAccount.auth_desc) ? MyApplication.instance.getString(R.string.yixin_auth) : publicAccount.auth_desc;
                String s = StringBuildUtils.newBuilder(auth_desc, "  ").append(publicAccount.desc).toString();
                descText.setText("      " + s);
            } else {
                authIcon.setVisibility(View.GONE);
                descText.setText(publicAccount.desc);
            }
        } else {
            // When no account was resolved, a network-timeout toast is shown and the fields stay
            // empty.
            toastToMessage(R.string.networktimeout);
        }
    }
}
