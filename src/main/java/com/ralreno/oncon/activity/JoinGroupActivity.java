/*
 * Presents a join request for one group, showing its name, ID and cached icon, and sends the
 * request from a background thread. The right title action shows a progress dialog and runs
 * JoinGroupTask with this activity. On message code 0, ResultHandler hides the dialog, shows the
 * outcome held in arg1 as a toast unless it is 3, and closes the form.
 */
package com.ralreno.oncon.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.HeadBitmapData;

import unnamed.JoinGroupTask;
import unnamed.PushHelper;

public class JoinGroupActivity extends BaseActivity {

    public EditText messageEdit;
    public ImageView groupIconView;
    public TextView groupNameView;
    public TextView groupIdView;

    public ResultHandler handler;

    public String groupId;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            showProgressDialog(R.string.submiting, false);
            new Thread(new JoinGroupTask(this)).start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group_form);
        messageEdit = (EditText) findViewById(R.id.join_group_msg);
        groupIconView = (ImageView) findViewById(R.id.join_group_icon);
        groupNameView = (TextView) findViewById(R.id.join_group_name);
        groupIdView = (TextView) findViewById(R.id.join_group_groudID);

        // Created in onCreate on the main thread, so its messages are handled there even when they
        // are sent from the task's thread.
        handler = new ResultHandler();

        Bundle bundle = getIntent().getExtras();
        groupNameView.setText(bundle.getString("groupName"));
        groupId = bundle.getString("groupID");
        groupIdView.setText(groupId);
        // The cached head bitmap for the group ID is used without an update check, and the app
        // icon stands in when none is cached.
        Bitmap bitmap = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(groupId);
        if (bitmap != null) {
            groupIconView.setImageBitmap(bitmap);
        } else {
            groupIconView.setImageResource(R.drawable.icon);
        }
    }

    /**
     * Codes 0 and 2 both show the success text and code 1 the failure text; any other code leaves
     * the message empty. The toast is placed at the top, centred horizontally.
     */
    public static void showResultTips(JoinGroupActivity activity, int code) {
        String msg = "";
        switch (code) {
            case 0:
                msg = activity.getString(R.string.join_group_tips_succ);
                break;
            case 1:
                msg = activity.getString(R.string.join_group_tips_fail);
                break;
            case 2:
                msg = activity.getString(R.string.join_group_tips_succ);
                break;
            default:
                break;
        }
        Toast toast =
                PushHelper.makeGravityToast(activity.getApplicationContext(), msg, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 15, 0);
        toast.show();
    }

    public class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    hideProgressDialog();
                    if (msg.arg1 != 3) {
                        showResultTips(JoinGroupActivity.this, msg.arg1);
                    }
                    finish();
                    break;
                default:

                    break;
            }

        }
    }

}
