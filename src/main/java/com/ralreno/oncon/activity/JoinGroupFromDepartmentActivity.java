/*
 * Lets the user send a request to join a department group. onCreate reads the "groupID" extra and
 * binds the message field. The right title button shows a progress dialog and starts a
 * JoinGroupTask on a new thread, handing it this activity, whose public fields msgEdit, groupId
 * and resultHandler are set in onCreate. The outcome returns as message 0 to ResultHandler, which
 * hides the dialog, may show a tip and finishes the screen.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.ralreno.oncon.R;

import unnamed.JoinGroupTask;
import unnamed.PushHelper;

/**
 * 申请加入部门群组
 */
public class JoinGroupFromDepartmentActivity extends BaseActivity {

    public EditText msgEdit;

    public ResultHandler resultHandler;
    public String groupId;

    /**
     * Chooses the tip from the result code: 0 and 2 both give the success text and 1 the failure
     * text. Any other code leaves the text empty, but a toast is still made and shown with the
     * fixed gravity and offsets.
     */
    public static void showResultTips(JoinGroupFromDepartmentActivity controller, int code) {
        String tips = "";
        switch (code) {
            case 0:
                tips = controller.getString(R.string.join_group_tips_succ);
                break;
            case 1:
                tips = controller.getString(R.string.join_group_tips_fail);
                break;
            case 2:
                tips = controller.getString(R.string.join_group_tips_succ);
                break;
            default:
                break;
        }
        PushHelper.makeGravityToast(controller.getApplicationContext(), tips, 49, 0, 15, 0).show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.common_title_TV_right) {
            // The dialog is not cancelable, so it stays until ResultHandler hides it.
            showProgressDialog(R.string.submiting, false);
            new Thread(new JoinGroupTask(JoinGroupFromDepartmentActivity.this)).start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group_form_department);
        msgEdit = (EditText) findViewById(R.id.join_group_msg);
        // Created in onCreate on the UI thread, so its messages are handled there.
        resultHandler = new ResultHandler();
        // The intent must carry extras; without them getExtras() returns null and this line
        // throws.
        groupId = getIntent().getExtras().getString("groupID");
    }

    public class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is acted on; any other what value is ignored.
            if (msg.what == 0) {
                JoinGroupFromDepartmentActivity.this.hideProgressDialog();
                // result code 3 finishes without showing a tip
                if (msg.arg1 != 3) {
                    showResultTips(JoinGroupFromDepartmentActivity.this, msg.arg1);
                }
                JoinGroupFromDepartmentActivity.this.finish();
            }
        }
    }
}
