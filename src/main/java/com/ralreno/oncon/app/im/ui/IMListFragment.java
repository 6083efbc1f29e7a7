package com.ralreno.oncon.app.im.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseFragment;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.activity.friendcircle.Source_Dynamic;
import com.ralreno.oncon.api.SIXmppConnectionListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.controller.AppController;
import com.ralreno.oncon.controller.ContactController;
import com.ralreno.oncon.widget.SearchBar4Show;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import unnamed.ChatManager;
import unnamed.ChatTypes;
import unnamed.LatestMessageSyncer;
import unnamed.ServiceManager;
import unnamed.ThreadListAdapter;

/**
 * The conversation list: the threads of ChatManager that hold a message, pinned ones first, then
 * newest first. A tap opens the chat (single, group, batch, or the system notices of 901); a long
 * press offers to delete the conversation. The warning bar shows while the IM link is down; the
 * friend circle's entry bar names the operator of the latest unread notice. It
 * follows ChatManager's changes, the new-message broadcast and the server's latest messages, which
 * it asks for when it is made.
 */
public class IMListFragment extends BaseFragment implements ChatManager.ThreadChangeListener,
        SIXmppConnectionListener, IMListFragment$LatestMsgListener, AdapterView.OnItemClickListener {

    private static final int MENU_DELETE = 1;

    /** The dialog of the history clean-up (ClearOldChatsClickListener / DismissDialogClickListener). */
    public AlertDialog dialog;

    public ListView listView;
    public View warningView;
    public final ArrayList<ChatTypes> threadList = new ArrayList<ChatTypes>();
    public ThreadListAdapter adapter;
    private AppController appC;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final BroadcastReceiver newMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_im_thread_list, container, false);
        ((TextView) view.findViewById(R.id.common_title_TV_center)).setText(R.string.message);
        // the title's back and "+" belong to the list as a screen of its own (IMListActivity)
        view.findViewById(R.id.common_title_TV_left).setVisibility(View.GONE);
        view.findViewById(R.id.common_title_TV_right).setVisibility(View.GONE);
        warningView = view.findViewById(R.id.im_thread_list__Layout_warning);
        listView = (ListView) view.findViewById(R.id.im_thread_list_DLL);
        adapter = new ThreadListAdapter(getActivity(), threadList);
        appC = new AppController(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        registerForContextMenu(listView);
        // the header's search bar shows its hint only; a tap opens the search page
        SearchBar4Show searchBar = ((IMListView) listView).searchBar;
        searchBar.searchLayout.setVisibility(View.GONE);
        searchBar.searchHintView.setVisibility(View.VISIBLE);
        searchBar.searchHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ContactSearchActivity.class));
            }
        });
        // the messages the server kept for the user while away (SyncMsg: download_lately_msg)
        new Thread(new LatestMessageSyncer(this)).start();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatManager.getInstance().getChangeListeners().add(this);
        ServiceManager.getInstance().connection.addConnectionListener(this);
        ServiceManager.getInstance().latestMsgListener = this;
        getActivity().registerReceiver(newMsgReceiver, new IntentFilter("ONCON_IM_RECVNEWMSG"));
        refresh();
    }

    @Override
    public void onPause() {
        // after a logout the chats are gone: asking for them here would make them again for the
        // user who left, and the next user's login would take those
        if (ChatManager.isInitialized()) {
            ChatManager.getInstance().getChangeListeners().remove(this);
        }
        ServiceManager.getInstance().connection.removeConnectionListener(this);
        if (ServiceManager.getInstance().latestMsgListener == this) {
            ServiceManager.getInstance().latestMsgListener = null;
        }
        getActivity().unregisterReceiver(newMsgReceiver);
        super.onPause();
    }

    /** Rebuilds the list from ChatManager on the main thread. */
    public void refresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter == null || !ChatManager.isInitialized()) {
                    return;
                }
                final ChatManager chats = ChatManager.getInstance();
                ArrayList<ChatTypes> list = new ArrayList<ChatTypes>();
                for (ChatTypes t : chats.threads.values()) {
                    if (t.getLastMessage() != null) {
                        list.add(t);
                    }
                }
                Collections.sort(list, new Comparator<ChatTypes>() {
                    @Override
                    public int compare(ChatTypes a, ChatTypes b) {
                        boolean topA = chats.isTop(a);
                        boolean topB = chats.isTop(b);
                        if (topA != topB) {
                            return topA ? -1 : 1;
                        }
                        return Long.compare(b.getLastMessage().time, a.getLastMessage().time);
                    }
                });
                threadList.clear();
                threadList.addAll(list);
                adapter.notifyDataSetChanged();
                // the friend circle's latest notice, as IMListActivity shows it on resume and on a notice
                Source_Dynamic fnM = appC.getNew_NoReadFcNoti();
                ((IMListView) listView).setEntryBarStatus(listView.getContext(), false, fnM != null ? fnM.operator : "");
                warningView.setVisibility(ServiceManager.getInstance().connection.getConnectionStatus() == 0 ? View.GONE
                        : View.VISIBLE);
            }
        });
    }

    @Override
    public void onThreadChanged(String threadID) {
        refresh();
    }

    @Override
    public void loginStatusChanged(int status) {
        refresh();
    }

    @Override
    public void onSyncStart() {
    }

    @Override
    public void onLatestMessages(HashMap<String, SIXmppMessage> latest) {
        // the syncer has added them to ChatManager already
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof ChatTypes)) {
            return;
        }
        ChatTypes t = (ChatTypes) item;
        Class<?> screen;
        if (t.chatType == ChatTypes.ChatType.GROUP) {
            screen = IMGroupMessageListActivity.class;
        } else if (t.chatType == ChatTypes.ChatType.BATCH) {
            screen = IMBatchMessageListActivity.class;
        } else if (ContactController.NO_901.equals(t.username)) {
            screen = IMSysMessageListActivity.class;
        } else {
            screen = IMMessageListActivity.class;
        }
        Intent intent = new Intent(getActivity(), screen);
        intent.putExtra("data", t.username);
        startActivity(intent);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, MENU_DELETE, 0, R.string.delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_DELETE) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            Object t = listView.getItemAtPosition(info.position);
            if (t instanceof ChatTypes) {
                ChatManager.getInstance().removeThread(((ChatTypes) t).username);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Cleans the history: "1" keeps three months, "3" seven days, anything else deletes it all; the
     * progress the caller showed is hidden at the end.
     */
    public class ActionTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String type = params.length > 0 ? params[0] : "";
            long day = 24L * 60 * 60 * 1000;
            if ("1".equals(type)) {
                ChatManager.getInstance().removeThreadsByTime(String.valueOf(System.currentTimeMillis() - 90 * day));
            } else if ("3".equals(type)) {
                ChatManager.getInstance().removeThreadsByTime(String.valueOf(System.currentTimeMillis() - 7 * day));
            } else {
                ChatManager.getInstance().clearAllMessages();
            }
            return type;
        }

        @Override
        protected void onPostExecute(String result) {
            if (getActivity() instanceof FragmentBaseActivity) {
                ((FragmentBaseActivity) getActivity()).hideProgressDialog();
            }
            refresh();
        }
    }
}
