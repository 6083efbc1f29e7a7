package com.ralreno.oncon.app.im.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.manager.GroupManager;
import com.ralreno.oncon.api.core.im.manager.MsgSender;
import com.ralreno.oncon.app.im.ui.IMBatchMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ChatManager;
import unnamed.ChatTypes;
import unnamed.ContactSelectionHolder;

/**
 * Picks conversations (the user's chats and groups) for what the caller asks ("launch"): 1 adds
 * the picked people to the group "groupid" and opens "nextactivity" on it; 2 opens the chat with
 * the one picked, or the batch (mass) message to all of them when several are; 25 forwards the
 * messages of "SelectDataMap" to each picked chat; any other mode answers the picked numbers as
 * "members" and leaves them in ContactSelectionHolder, opening the caller named by "enterence"
 * again with its "launch". Confirm in the title bar finishes the choice.
 */
public class ContactMsgCenterActivity extends BaseActivity implements View.OnClickListener {

    public int launch;
    public ListView listView;
    public final ArrayList<ChatTypes> chats = new ArrayList<ChatTypes>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launch = getIntent().getIntExtra("launch", 0);
        setContentView(R.layout.app_im_contact_msg_center);
        TitleView title = (TitleView) findViewById(R.id.title);
        title.setTitle(getString(R.string.chat));
        title.setRightText(true, getString(R.string.confirm));
        boolean peopleOnly = launch == 1 || launch == 2 || launch == 5 || launch == 21;
        ArrayList<String> names = new ArrayList<String>();
        for (ChatTypes t : ChatManager.getInstance().threads.values()) {
            if (peopleOnly && t.chatType != ChatTypes.ChatType.P2P) {
                continue;
            }
            chats.add(t);
            names.add(TextUtils.isEmpty(t.name) ? t.username : t.name);
        }
        listView = (ListView) findViewById(R.id.contact_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    private ArrayList<ChatTypes> picked() {
        ArrayList<ChatTypes> out = new ArrayList<ChatTypes>();
        for (int i = 0; i < chats.size(); i++) {
            if (listView.isItemChecked(i)) {
                out.add(chats.get(i));
            }
        }
        return out;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.common_title_TV_right) {
            confirm(picked());
        }
    }

    /** A group tapped in the contact list: it alone is the choice. */
    public void onGroupClick(SIXmppGroupInfo group) {
        ChatTypes chat = ChatManager.getInstance().threads.get(group.groupid);
        if (chat == null) {
            chat = new ChatTypes(group.groupid, group.name, new ArrayList<SIXmppMessage>(), ChatTypes.ChatType.GROUP);
        }
        ArrayList<ChatTypes> one = new ArrayList<ChatTypes>();
        one.add(chat);
        confirm(one);
    }

    @SuppressWarnings("unchecked")
    private void confirm(final ArrayList<ChatTypes> picked) {
        if (picked.isEmpty()) {
            return;
        }
        if (launch == 2) {
            Intent chat = new Intent(this, picked.size() == 1 ? IMMessageListActivity.class : IMBatchMessageListActivity.class);
            StringBuilder ids = new StringBuilder();
            for (ChatTypes t : picked) {
                ids.append(ids.length() == 0 ? "" : ",").append(t.username);
            }
            chat.putExtra("data", ids.toString());
            startActivity(chat);
            finish();
            return;
        }
        final ArrayList<String> members = new ArrayList<String>();
        for (ChatTypes t : picked) {
            members.add(t.username);
        }
        if (launch == 1) {
            final String groupId = getIntent().getStringExtra("groupid");
            final String next = getIntent().getStringExtra("nextactivity");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GroupManager.getInstance().inviteGroupMembers(groupId, members);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(next)) {
                                Intent open = new Intent();
                                open.setClassName(ContactMsgCenterActivity.this, next);
                                open.putExtra("data", groupId);
                                startActivity(open);
                            }
                            finish();
                        }
                    });
                }
            }).start();
            return;
        }
        if (launch == 25) {
            Map<String, SIXmppMessage> selected = (Map<String, SIXmppMessage>) getIntent().getSerializableExtra("SelectDataMap");
            if (selected != null) {
                for (ChatTypes t : picked) {
                    SIXmppThreadInfo.Type type = t.chatType == ChatTypes.ChatType.GROUP ? SIXmppThreadInfo.Type.GROUP
                            : SIXmppThreadInfo.Type.P2P;
                    for (SIXmppMessage m : selected.values()) {
                        MsgSender.getInstance().forwardMessage(m.textContent, t.username, type, m.contentType);
                    }
                }
            }
            setResult(RESULT_OK, new Intent().putExtra("members", members));
            finish();
            return;
        }
        // the callers that give "enterence" read the picks from the holder, or as the "members"
        // map (number to name, ConfActivity's invite), when the picker opens them again with
        // their "launch"
        HashMap<String, Object> picks = new HashMap<String, Object>();
        for (ChatTypes t : picked) {
            ContactSelectionHolder.getInstance().selectedMembers.put(t.username, TextUtils.isEmpty(t.name) ? t.username : t.name);
            picks.put(t.username, TextUtils.isEmpty(t.name) ? t.username : t.name);
        }
        String enterence = getIntent().getStringExtra("enterence");
        if (!TextUtils.isEmpty(enterence)) {
            startActivity(new Intent().setClassName(this, enterence).putExtra("launch", launch).putExtra("members", picks)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        Intent result = new Intent();
        result.putExtra("members", members);
        setResult(RESULT_OK, result);
        finish();
    }
}
