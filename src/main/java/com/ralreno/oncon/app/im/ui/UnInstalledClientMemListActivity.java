/*
 * Lists group members who do not have the client installed and offers to invite them by SMS.
 * onCreate reads groupId and posts message 1 to MemberHandler. That message runs a
 * GroupMembersRequest through ThirdPartyLoadingTask, and a status of "0" posts the data back as
 * message 0. Message 0 appends it to names, the list the adapter was built on. The invite text
 * comes from preferences when it was cached less than a day ago; otherwise a task with
 * MemberListCallback loads page 1 for the account, and inviteUrl is not set here. Dialog 1 joins
 * the names and hands them with inviteUrl to BaseStringUtils.sendInvite.
 */
package com.ralreno.oncon.app.im.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;

import unnamed.MemberListCallback;
import unnamed.ApiResult;
import unnamed.ThirdPartyLoadingTask;
import unnamed.BaseStringUtils;
import unnamed.GroupMembersRequest;

public class UnInstalledClientMemListActivity extends BaseActivity {
    public ListView memberList;
    public TextView emptyText;
    public LinearLayout warningLayout;
    /**
     * The adapter holds this same list, so appending to it and calling notifyDataSetChanged
     * refreshes the rows.
     */
    public ArrayList<String> names = new ArrayList<String>();
    public UnInstalledClientMemListAdapter adapter;
    public MemberHandler memberHandler = new MemberHandler();
    public String groupId;
    public String inviteUrl;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.common_title_TV_left) {
            finish();
        } else if (vId == R.id.invite) {
            // The dialog is built on the first call and reused after that. Its confirm button
            // reads names when clicked, so it always sends the current list.
            showDialog(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_im_uninstalled_client_mem_list);
        emptyText = (TextView) findViewById(R.id.im_uninstalled_client_mem_TV);
        warningLayout = (LinearLayout) findViewById(R.id.warning);
        memberList = (ListView) findViewById(R.id.im_uninstalled_client_mem_list_LV);
        adapter = new UnInstalledClientMemListAdapter(UnInstalledClientMemListActivity.this,
                names);
        memberList.setAdapter(adapter);
        groupId = getIntent().getStringExtra("groupId");
        // Posting a message instead of loading directly means the request starts only after
        // onCreate has returned.
        memberHandler.sendEmptyMessage(1);
        long timeStamp = MyApplication.instance.prefHelper
                .getSmsInviteTemplateTime();
        // the cached invite text is reused for one day
        if (timeStamp > 0
                && System.currentTimeMillis() - timeStamp < 86400000L) {
            inviteUrl = MyApplication.instance.prefHelper
                    .getSmsInviteTemplate();
        } else {
            ThirdPartyLoadingTask task = new ThirdPartyLoadingTask(
                    UnInstalledClientMemListActivity.this,
                    new MemberListCallback(UnInstalledClientMemListActivity.this));
            task.loadFeedsPage(
                    MyApplication.instance.prefHelper.getAccountId(), 1);
        }

    }

    @Override
    public Dialog onCreateDialog(int id) {
        if (id == 1) {
            return new AlertDialog.Builder(UnInstalledClientMemListActivity.this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.will_send_sms_invite)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Names are joined with semicolons: A, B and C give "A;B;C", and an
                            // empty list gives an empty string.
                            StringBuffer sbf = new StringBuffer();
                            for (String name : names) {
                                if (sbf.length() > 0)
                                    sbf.append(";");
                                sbf.append(name);
                            }
                            dialog.dismiss();
                            BaseStringUtils.sendInvite(UnInstalledClientMemListActivity.this, sbf.toString(), inviteUrl);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {

                            dialog.dismiss();
                        }
                    })
                    .create();
        } else {
            return super.onCreateDialog(id);
        }
    }

    public class MemberHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // msg.obj is cast without a check. A null or empty list hides the warning and
                    // shows the empty-list text instead.
                    ArrayList<String> list = (ArrayList<String>) msg.obj;
                    if (list != null && list.size() != 0) {
                        // New names are appended rather than replacing the list, so a repeated
                        // message 0 adds duplicate rows.
                        names.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        warningLayout.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }

                    break;
                case 1:

                    ThirdPartyLoadingTask thirdPartyLoadingTask = new ThirdPartyLoadingTask(
                            UnInstalledClientMemListActivity.this,
                            new ThirdPartyLoadingTask.ResultCallback() {

                                @Override
                                public void finish(ApiResult result) {
                                    // Only status "0" is passed on; any other result leaves the
                                    // list as it is.
                                    if ("0".equals(result.status)) {
                                        memberHandler.obtainMessage(0, result.getData())
                                                .sendToTarget();
                                    }
                                }
                            }
                    );
                    String groupId = UnInstalledClientMemListActivity.this.groupId;
                    thirdPartyLoadingTask.execute(new GroupMembersRequest(
                            thirdPartyLoadingTask, groupId));
                    break;
                case 2:
                    // Message 2 shows a toast saying SMS cannot be sent, then falls through to
                    // default.
                    toastToMessage(R.string.no_right_sendsms);
                default:
                    break;
            }
        }

    }
}
