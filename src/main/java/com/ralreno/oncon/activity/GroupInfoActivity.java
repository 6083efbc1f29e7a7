/*
 * Shows a group's profile from the extras it is started with and makes one button either a join
 * action or a chat entry, depending on whether ChatManager already holds the group. The activity
 * registers with the core group manager in onCreate and unregisters in onDestroy. While
 * registered, joinNewGroup, leaveGroup and updGroupName compare the event's group ID with the one
 * shown and post codes 0, 1 and 2 to GroupInfoHandler. That handler then switches the button text
 * or refreshes the name view on the main thread. The other listener callbacks do nothing here.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.widget.MsgRoundAngleImageView;

import java.util.ArrayList;

import unnamed.ChatManager;
import unnamed.ServiceManager;
import unnamed.BaseStringUtils;

public class GroupInfoActivity extends BaseActivity implements SIXmppGroupManagerListener {

    public MsgRoundAngleImageView groupIconView;
    public TextView groupIdView;
    public TextView groupNameView;
    public TextView descNameView;
    public TextView kindNameView;
    public TextView localNameView;
    public TextView masterNameView;
    public TextView joinView;

    public String groupId;
    public String groupName;
    public String groupLoc;
    public String groupDesc;
    public String groupType;
    public String groupMasterName = "";
    public String groupIcon;

    /**
     * Created along with the activity, so it is bound to the main looper; listener callbacks route
     * their view changes through it instead of touching views directly.
     */
    public GroupInfoHandler handler = new GroupInfoHandler();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.group_info_join_TV) {
            // A null lookup means the user is not a member, so JoinGroupActivity receives the
            // name, ID and icon to build a join request. Members go straight to the group's
            // message list, with the ID passed as "data".
            if (ChatManager.getInstance().getGroup(groupId) == null) {
                Intent intent = new Intent(this, JoinGroupActivity.class);
                intent.putExtra("groupName", groupName);
                intent.putExtra("groupID", groupId);
                intent.putExtra("groupIcon", groupIcon);
                startActivity(intent);
            } else {
                Intent intent = new Intent(GroupInfoActivity.this,
                        IMGroupMessageListActivity.class);
                intent.putExtra("data", groupId);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        groupIconView = (MsgRoundAngleImageView) findViewById(R.id.group_info_icon);
        groupIdView = (TextView) findViewById(R.id.group_info_id);
        groupNameView = (TextView) findViewById(R.id.group_info_name);
        masterNameView = (TextView) findViewById(R.id.group_info_master_name);
        kindNameView = (TextView) findViewById(R.id.group_info_kind_name);
        localNameView = (TextView) findViewById(R.id.group_info_local_name);
        descNameView = (TextView) findViewById(R.id.group_info_desc_name);
        joinView = (TextView) findViewById(R.id.group_info_join_TV);
        // The extras are read without a null check, so the activity has to be started with a
        // bundle that holds at least groupID and groupName.
        Bundle bundle = getIntent().getExtras();
        groupId = bundle.getString("groupID");
        groupName = bundle.getString("groupName");
        ArrayList<String> masters = bundle.getStringArrayList("groupMaster");
        // Only the first master entry is used. A missing list, an empty list, an empty name or the
        // text "null" in any letter case all show the null_name string; any other value is looked
        // up as a contact and shown by its display name.
        if (masters == null || masters.size() <= 0) {
            groupMasterName = getString(R.string.null_name);
        } else {
            groupMasterName = masters.get(0);
            if (TextUtils.isEmpty(groupMasterName) || "null".equalsIgnoreCase(groupMasterName)) {
                groupMasterName = getString(R.string.null_name);
            } else {
                groupMasterName = ChatManager.getInstance().getContactDao().getDisplayName(groupMasterName);
            }
        }
        groupType = bundle.getString("groupType");
        groupLoc = bundle.getString("groupLoc");
        groupDesc = bundle.getString("groupDesc");
        groupIcon = bundle.getString("groupIcon");

        groupIdView.setText(groupId);
        // Description, type and location fall back to the none string when empty, while the ID and
        // name are shown as given.
        descNameView
                .setText(BaseStringUtils.isEmpty(groupDesc) ? getString(R.string.none) : groupDesc);
        groupNameView.setText(groupName);
        masterNameView.setText(groupMasterName);
        kindNameView.setText(BaseStringUtils.isEmpty(groupType) ? getString(R.string.none) : groupType);
        localNameView
                .setText(BaseStringUtils.isEmpty(groupLoc) ? getString(R.string.none) : groupLoc);
        groupIconView.setDefaultImgResId(R.drawable.head_mygroup);
        // The icon view receives the group ID through setMobile, with head_mygroup as its default
        // image.
        groupIconView.setMobile(groupId);
        if (ChatManager.getInstance().getGroup(groupId) == null) { // 不是群组成员
            joinView.setText(R.string.join_group_op);
        } else {
            joinView.setText(R.string.chat);
        }
        ServiceManager.getCore().getGroupManager().addGroupManagerListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceManager.getCore().getGroupManager().removeGroupManagerListener(this);
    }

    @Override
    public void joinNewGroup(SIXmppGroupInfo group) {
        // Only events for the group on screen are handled; code 0 switches the button to chat.
        if (group.groupid.equals(groupId)) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void joinMember(String groupid, ArrayList<String> members) {
    }

    @Override
    public void queryMember(String xmlString) {
    }

    @Override
    public void removeMember(String groupid, String users) {
    }

    @Override
    public void leaveGroup(String groupid, String groupName) {
        if (groupid.equals(groupId)) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void updGroupName(String groupID, String newGroupName) {
        // The field is updated before code 2 is posted, so the handler shows the new name when it
        // runs.
        if (groupID.equals(groupId)) {
            groupName = newGroupName;
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void updRoleType(String groupID, String groupName, SIXmppGroupInfo.RoleType role) {
    }

    public class GroupInfoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    joinView.setText(R.string.chat);
                    break;
                case 1:
                    joinView.setText(R.string.join_group_op);
                    break;
                case 2:
                    groupNameView.setText(groupName);
                    break;
                default:
                    break;
            }
        }
    }
}
