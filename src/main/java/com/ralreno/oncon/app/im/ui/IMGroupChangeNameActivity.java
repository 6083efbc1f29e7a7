/*
 * Screen for editing a group's name. It loads the current name from ChatManager using the "data"
 * group id and prefills the text field, which has a NameWatcher attached. On confirm it checks the
 * network and the input, then returns the new name to the caller as the "result" extra with
 * RESULT_OK. A group-manager listener is registered in onCreate and removed in onDestroy.
 */
package com.ralreno.oncon.app.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;

import unnamed.ChatManager;
import unnamed.GroupChangeListener;
import unnamed.IMGroupInfo;
import unnamed.NameWatcher;
import unnamed.NetworkHelper;
import unnamed.ServiceManager;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

/**
 * 修改群名称activity；
 *
 */
public class IMGroupChangeNameActivity extends BaseActivity {

    public EditText nameEdit;
    public ImageView cancelButton;
    public String groupId = null;  //群id
    public String originalName; //群原名称
    /**
     * Code 1 replaces the field text with the string in obj; other codes are ignored.
     */
    public NameHandler handler = new NameHandler();

    public class NameHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                nameEdit.setText((String) msg.obj);
            }

        }
    }

    public SIXmppGroupManagerListener groupListener;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extra = this.getIntent().getExtras();
        if (extra != null) {
            groupId = extra.getString("data");
        }
        // groupId is never null after this, so the group lookup always gets a key.
        if (groupId == null) {
            groupId = "";
        }
        IMGroupInfo tg = ChatManager.getInstance().getGroup(groupId);

        setContentView(R.layout.app_im_changename);
        nameEdit = (EditText) this.findViewById(R.id.name);
        cancelButton = (ImageView) this.findViewById(R.id.cancel);

        // 得到原来的群名称,并显示
        if (tg != null && tg.getName() != null) {
            // originalName is never null, so the unchanged-name comparison on confirm always has a
            // value.
            originalName = tg.getName();
        } else {
            originalName = "";
        }

        // The watcher is attached before the text is set, so it also sees the prefilled name.
        nameEdit.addTextChangedListener(new NameWatcher(this));
        nameEdit.setText(originalName);

        groupListener = new GroupChangeListener(this);
        // Removed again in onDestroy with the same listener instance.
        ServiceManager.getInstance().getGroupService().addGroupManagerListener(groupListener);

    }

    @Override
    public void onDestroy() {
        ServiceManager.getInstance().getGroupService()
                .removeGroupManagerListener(groupListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int buttonId = v.getId();
        if (buttonId == R.id.common_title_TV_left) { // 返回
            finish();
        } else if (buttonId == R.id.common_title_TV_right) { // 确定

            // The network check runs first, so offline no validation or result happens.
            if (!NetworkHelper.isNetworkConnected(this)) {
                toastToMessage(R.string.im_warning_network_check2);
                return;
            }

            // Empty input asks for a name, and a name equal to the original shows a no-change
            // toast. Otherwise the name goes back to the caller, which applies it, since this
            // screen makes no rename call itself.
            String name = StringBuildUtils.getTrimmedText(nameEdit);
            if (BaseStringUtils.isEmpty(name)) {
                toastToMessage(this.getString(R.string.please_enter)
                        + this.getString(R.string.im_groupname));
            } else if (originalName.equals(name)) {
                toastToMessage(R.string.im_group_name_not_change);
            } else {
                Intent intent = new Intent();
                intent.putExtra("result", name);
                this.setResult(Activity.RESULT_OK, intent);
                this.finish();
            }
        } else if (buttonId == R.id.cancel) {// 清空群名称
            // Empties the field; the user must still confirm, and an empty name is refused.
            nameEdit.setText("");
        }
    }

}
