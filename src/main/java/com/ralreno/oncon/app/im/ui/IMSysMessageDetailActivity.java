package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupJoinInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.TitleView;

import java.util.HashMap;

import unnamed.ChatManager;

/**
 * One group notice of the system thread ("901"; extras msgId and msg, the notice's text). A join
 * request not handled yet can be passed (the joiner becomes a member) or refused; the choice is
 * kept in the stored notice ("operateType") and returned with RESULT_OK, msgId and operateType.
 */
public class IMSysMessageDetailActivity extends BaseActivity {

    public String msgId;
    public String text;
    public HashMap<String, String> exts;
    public TextView resultView;
    public View passButton;
    public View refuseButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msgId = getIntent().getStringExtra("msgId");
        text = getIntent().getStringExtra("msg");
        exts = IMMessageFormat.parseExtMsg(text);
        setContentView(R.layout.app_im_sys_message_detail);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.group_audit_msg));
        ((TextView) findViewById(R.id.im_sys_msg_name)).setText(exts.get("groupName"));
        TextView formView = (TextView) findViewById(R.id.im_sys_msg_form);
        ((TextView) findViewById(R.id.im_sys_msg_reason)).setText(exts.get("joinReason"));
        resultView = (TextView) findViewById(R.id.im_sys_msg_result);
        passButton = findViewById(R.id.im_sys_msg_pass);
        refuseButton = findViewById(R.id.im_sys_msg_refuse);
        passButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        String subtype = exts.get("subtype");
        if ("1".equals(subtype)) {
            formView.setText(getString(R.string.join_group_msg1, exts.get("joinerName")));
        } else if ("2".equals(subtype)) {
            formView.setText(getString(R.string.audit_ok_msg, exts.get("adminName")));
        } else if ("3".equals(subtype)) {
            formView.setText(getString(R.string.audit_refuse_msg, exts.get("adminName")));
        }
        showResult(exts.get("operateType"), "1".equals(subtype));
    }

    /** A handled request shows its result; only an open join request offers the two buttons. */
    public final void showResult(String operateType, boolean request) {
        boolean open = request && operateType == null;
        passButton.setVisibility(open ? View.VISIBLE : View.GONE);
        refuseButton.setVisibility(open ? View.VISIBLE : View.GONE);
        resultView.setText("1".equals(operateType) ? getString(R.string.audit_pass)
                : "2".equals(operateType) ? getString(R.string.audit_refuse) : "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.im_sys_msg_pass) {
            audit("1");
        } else if (id == R.id.im_sys_msg_refuse) {
            audit("2");
        }
    }

    public final void audit(final String operateType) {
        showProgressDialog(R.string.wait, false);
        new Thread() {
            @Override
            public void run() {
                SIXmppGroupJoinInfo joinInfo = new SIXmppGroupJoinInfo();
                joinInfo.msgId = msgId;
                joinInfo.groupId = exts.get("groupId");
                joinInfo.joiner = exts.get("joiner");
                joinInfo.auditor = AccountData.getInstance().getBindphonenumber();
                joinInfo.operateType = operateType;
                final boolean ok = joinInfo.group_audit() == 0;
                if (ok) {
                    SIXmppMessage m = ChatManager.getInstance().getMessageById("901", msgId);
                    if (m != null) {
                        m.textContent = m.textContent + "|||operateType=" + operateType;
                        ChatManager.getInstance().updateMessageContent("901", m);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        if (ok) {
                            toastToMessage(R.string.audit_success);
                            Intent data = new Intent();
                            data.putExtra("msgId", msgId);
                            data.putExtra("operateType", operateType);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            toastToMessage(R.string.audit_fail);
                        }
                    }
                });
            }
        }.start();
    }
}
