/*
 * Shows the message history of one peer thread in a list and keeps it current while the screen is
 * open. onCreate resolves or creates the thread in ChatManager, loads every stored message into
 * `messages` and registers this activity as a receive listener and a removal listener. Incoming
 * messages for the same peer and thread clears change `messages` and then post what=300 to
 * RefreshHandler, which sorts the list and refreshes the adapter on the main thread.
 * onActivityResult updates one row after request 1001 returns. onResume and onPause enter and
 * leave the thread and mark it read, and onDestroy removes both listeners.
 */
package com.ralreno.oncon.app.im.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppConstants;
import unnamed.ChatManager;
import unnamed.ChatTypes;
import unnamed.MessageComparator;
import unnamed.MessageManager;
import unnamed.MessageUtils;
import unnamed.ServiceManager;
import unnamed.BaseStringUtils;

/**
 * 组通知消息列表界面
 */
public class IMSysMessageListActivity extends BaseActivity implements
        SIXmppReceiveMessageListener, ChatManager.MessageRemovalListener {
    public ListView listView = null;
    public IMSysMessageListViewAdapter adapter;
    /**
     * Static, so one comparator created on first refresh is reused by every instance of this
     * screen.
     */
    public static MessageComparator sortComparator = null;
    public TitleView titleView;
    /**
     * Thread key, normalized in onCreate and compared by both listener callbacks.
     */
    public String peerId = "";
    public String title = "";
    public RefreshHandler handler = new RefreshHandler();
    /**
     * Backing list handed to the adapter; after each change a what=300 message is posted so the
     * sort and adapter refresh happen together.
     */
    public ArrayList<SIXmppMessage> messages = new ArrayList<SIXmppMessage>();
    public ChatTypes session;

    /**
     * 刷新会话界面List
     */
    @SuppressLint("HandlerLeak")
    public class RefreshHandler extends Handler {
        /**
         * Only what=300 is handled; the list is sorted in place, and a failed sort is logged while
         * the layout request and adapter notification still run.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 300:
                    if (listView != null && messages != null) {
                        try {
                            if (sortComparator == null)
                                sortComparator = new MessageComparator();
                            Collections.sort(messages, sortComparator);
                        } catch (Exception e) {
                            Log.e(AppConstants.defaultError, e.getMessage(), e);
                        }
                        listView.requestLayout(); // 刷新列表控件
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }

        }

    }

    @Override
    public void onMessagesCleared(String threadId) {
        // Only a clear of this screen's own thread empties the list.
        if (threadId.equals(peerId)) {
            messages.clear();
            handler.sendEmptyMessage(300);
        }
    }

    @Override
    public void onMessageRemoved(String peerId, String msgId) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1001 with RESULT_OK is handled; the result extras carry "msgId" and
        // "operateType".
        if (requestCode == 1001 && resultCode == RESULT_OK) {

            try {
                String msgId = data.getStringExtra("msgId");
                /* 修改UI 显示的状态 */
                IMSysMessageListViewAdapter.ViewHolder holder = adapter.views
                        .get(msgId);
                // Every message with a matching id gets its text reloaded from the stored copy in
                // the history manager, so the list shows the state saved by the screen that
                // returned.
                for (int i = 0; i < messages.size(); i++) {
                    SIXmppMessage msg = messages.get(i);
                    if (msgId.equals(msg.id)) {

                        // 查询指定条数据 状态消息文本
                        msg.textContent = ChatManager
                                .getInstance()
                                .historyManager
                                .getMessageById("901",
                                        msgId).textContent;

                    }
                }

                // List rows are recycled, so the holder may now show another message; if the row
                // position is invalid, past the list end, or holds a different id, the method
                // returns before touching the label. Example: holder at position 3 but
                // messages.get(3).id differs, so nothing changes.
                if (holder != null) {
                    int pos = listView.getPositionForView(holder.opResult);
                    if (pos == ListView.INVALID_POSITION || pos >= messages.size()
                            || !msgId.equals(messages.get(pos).id)) {
                        return;
                    }
                }

                // "1" shows the pass label and "2" the refuse label; any other value leaves the
                // row as it is. A background color of 0 is fully transparent.
                if ("1".equals(data.getStringExtra("operateType"))) {
                    holder.opResult.setVisibility(View.VISIBLE);
                    holder.opResult.setBackgroundColor(0);
                    holder.opResult.setText(R.string.audit_pass);
                } else if ("2".equals(data.getStringExtra("operateType"))) {
                    holder.opResult.setVisibility(View.VISIBLE);
                    holder.opResult.setBackgroundColor(0);

                    holder.opResult.setText(R.string.audit_refuse);
                }

            } catch (Exception e) {
            }

        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                finish();
                break;
            default:
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // The "data" extra is the peer id, normalized by MessageUtils before it is used as the
        // thread key.
        peerId = bundle.getString("data");
        peerId = MessageUtils.stripChinaCountryCode(peerId);

        if (bundle.containsKey("entrance")) {
            String string = bundle.getString("entrance");
        }
        if (bundle.containsKey("key_contactinfo_name")) {
            String contactName = bundle.getString("key_contactinfo_name");
        }

        // Reuses the thread ChatManager already holds for this peer, or creates a P2P thread with
        // an empty message list and registers it; title is still "" at that point.
        if(ChatManager.getInstance().threads.containsKey(peerId)){
            session = ChatManager.getInstance().threads.get(peerId);
        }
        else {
            session = new ChatTypes(peerId, title,
                    new ArrayList<SIXmppMessage>(),
                    ChatTypes.ChatType.P2P);
            ChatManager.getInstance().addThread(
                    peerId, session);
        }

        // Also covers a key that is present in the threads map but mapped to null.
        if (session == null) {
            session = new ChatTypes(peerId, title,
                    new ArrayList<SIXmppMessage>(),
                    ChatTypes.ChatType.P2P);
            ChatManager.getInstance().addThread(
                    peerId, session);
        } else {
            title = session.name;
        }

        // Falls back to a fixed title when the thread has no name or its name is just the peer id.
        if (BaseStringUtils.isEmpty(session.name) || peerId.equals(session.name)) {
            title = getString(R.string.messageCenter_4);
        }


        setContentView(R.layout.app_im_sys_message);
        listView = (ListView) findViewById(R.id.im_sys_message__list);

        // Offset 0 with a limit equal to the thread's message count loads every stored message, in
        // "desc" order.
        messages.addAll(ChatManager.getInstance().getMessagesByLimit(peerId, 0,
                ChatManager.getInstance().getMessageCount(peerId), "desc"));
        adapter = new IMSysMessageListViewAdapter(
                this, messages);
        listView.setAdapter(adapter);
        // Scrolls to the top of the list.
        listView.smoothScrollToPosition(0);

        titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitle(title);

        // 2-聊天界面添加新消息监听器
        ServiceManager.getInstance().imManager
                .addReceivedMessageListener(this);
        ChatManager chatManager = ChatManager.getInstance();
        // The shared listener list may not exist yet, so it is created before adding; onDestroy
        // removes this same instance.
        if (chatManager.messageRemovalListeners == null) {
            chatManager.messageRemovalListeners = new ArrayList<>();
        }
        chatManager.messageRemovalListeners.add(this);
    }

    @Override
    public void onDestroy() {
        // Marks the thread read before the listeners are removed.
        MessageManager.getInstance().markRead(session);
        // 移除指定消息监听器
        ServiceManager.getInstance().imManager
                .removeReceivedMessageListener(this);
        ChatManager chatManager = ChatManager.getInstance();
        if (chatManager.messageRemovalListeners == null) {
            chatManager.messageRemovalListeners = new ArrayList<>();
        }
        chatManager.messageRemovalListeners.remove(this);
        super.onDestroy();
        messages.clear();
    }

    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Back leaves with the same slide animation as the title's left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // 重置会话消息状态 面板角标显示状态
        MessageManager.getInstance().leaveThread(peerId);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Enters the thread, marks it read and updates its badge on each return to the screen.
        MessageManager.getInstance().enterThread(peerId);
        // 已读状态
        MessageManager.getInstance().markRead(session);

        MessageManager.getInstance().updateBadge(session);
        super.onResume();
    }

    @Override
    public void receiveMessage(String peerId, SIXmppMessage xmppMessage) {
        // Ignores null input and messages for any other peer.
        if (xmppMessage == null || peerId == null)
            return;

        // 判断接收消息sessionId == peerId才刷新UI列表数据
        if (!peerId.equals(this.peerId))
            return;
        // 处理已读状态
        MessageManager.getInstance().markRead(session);

        // Appended at the end; the what=300 refresh sorts it into place.
        messages.add(xmppMessage);
        Message msg = new Message();
        msg.what = 300;
        handler.sendMessage(msg); // 通知刷新列表数据

    }

    @Override
    public void viewMessage(String peerId, ArrayList<SIXmppMessage> xmppMessages) {

    }

}
