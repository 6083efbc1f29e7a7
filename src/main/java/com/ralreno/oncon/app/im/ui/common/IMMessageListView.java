package com.ralreno.oncon.app.im.ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralreno.oncon.api.SIXmppMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ChatManager;
import unnamed.ChatTypes;

/**
 * The messages of one chat, oldest at the top: opens on the newest page of the history, loads the
 * page before when scrolled to the top, follows new messages while at the bottom and otherwise
 * shows the new-message pop.
 */
public class IMMessageListView extends ListView implements AbsListView.OnScrollListener {

    public static final int PAGE = 20;
    /** Older messages were put in front of the list (appendMessages). */
    public static final int MSG_APPENDED = 3011;

    public String chatId;
    public ChatTypes.ChatType chatType;
    public List<SIXmppMessage> messages;
    public IMMessageMsgPop newMsgPop;
    public int unreadMsgCount;
    private boolean atBottom = true;
    private boolean loading = false;
    private boolean allLoaded = false;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_APPENDED) {
                int added = msg.arg1;
                refreshList();
                setSelection(added);
                loading = false;
            }
        }
    };

    public IMMessageListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public IMMessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    /** Fills messages with the newest page of the chat's history. */
    public void initMessages(String chatId, List<SIXmppMessage> messages) {
        this.chatId = chatId;
        this.messages = messages;
        ArrayList<SIXmppMessage> page = ChatManager.getInstance().getMessagesByLimit(chatId, 0, PAGE, "desc");
        Collections.reverse(page);
        messages.clear();
        messages.addAll(page);
        allLoaded = page.size() < PAGE;
    }

    public void setThread(String chatId, List<SIXmppMessage> messages) {
        initMessages(chatId, messages);
    }

    /** Puts older messages (oldest first) in front of the list, on the main thread. */
    public void appendMessages(List<SIXmppMessage> older) {
        final ArrayList<SIXmppMessage> copy = new ArrayList<SIXmppMessage>(older);
        handler.post(new Runnable() {
            @Override
            public void run() {
                messages.addAll(0, copy);
                allLoaded = copy.size() < PAGE;
                handler.obtainMessage(MSG_APPENDED, copy.size(), 0).sendToTarget();
            }
        });
    }

    private void loadOlder() {
        if (loading || allLoaded || chatId == null) {
            return;
        }
        loading = true;
        final int start = messages.size();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<SIXmppMessage> page = ChatManager.getInstance().getMessagesByLimit(chatId, start, PAGE, "desc");
                Collections.reverse(page);
                appendMessages(page);
            }
        }).start();
    }

    public void refreshList() {
        ListAdapter a = getAdapter();
        if (a instanceof BaseAdapter) {
            ((BaseAdapter) a).notifyDataSetChanged();
        }
    }

    public void refresh() {
        refreshList();
        if (atBottom) {
            scrollToBottom();
        }
    }

    public void scrollToBottom() {
        if (getCount() > 0) {
            setSelection(getCount() - 1);
        }
        atBottom = true;
        if (newMsgPop != null) {
            newMsgPop.dismiss();
        }
    }

    public void onMessageSent() {
        refreshList();
        scrollToBottom();
    }

    /** Follows the new message while at the bottom, otherwise counts it on the pop. */
    public void onMessageReceived() {
        refreshList();
        if (atBottom) {
            scrollToBottom();
        } else if (newMsgPop != null) {
            newMsgPop.show(++unreadMsgCount, this);
        }
    }

    public void setNewMsgPop(IMMessageMsgPop newMsgPop) {
        this.newMsgPop = newMsgPop;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        setOnScrollListener(null);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        atBottom = totalItemCount == 0 || firstVisibleItem + visibleItemCount >= totalItemCount;
        if (atBottom) {
            unreadMsgCount = 0;
            if (newMsgPop != null) {
                newMsgPop.dismiss();
            }
        }
        if (firstVisibleItem == 0 && visibleItemCount > 0 && totalItemCount >= PAGE) {
            loadOlder();
        }
    }
}
