/*
 * Lets the user pick group members to invite to a video conference. onCreate resolves the group
 * from the "groupId" extra, starts a server member query, builds the rows and registers listeners.
 * setValues rebuilds ownerRows and memberRows on a background thread. It then calls doSearch,
 * whose SearchThread fills displayedRows for the GroupInviteAdapter. A friend-change broadcast and
 * the end of the member query both run setValues again. The letter bar scrolls by
 * adapter.first2Index and flashes a floating overlay. Confirming sends selectedUsers to the
 * conference screen.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.MyLetterListView;
import com.ralreno.oncon.widget.SearchBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.ApiVersion;
import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.ChatManager;
import unnamed.ConfInfo;
import unnamed.ContactNameManager;
import unnamed.IMGroupInfo;
import unnamed.GroupInviteAdapter;
import unnamed.MessageOrderComparator;
import unnamed.ServiceManager;
import unnamed.StringBuildUtils;
import unnamed.PinyinUtils;

public class IMGroupVideoConfMemInviteActivity extends BaseActivity implements
        MyLetterListView.OnTouchingLetterChangedListener {

    public OnNotiReceiver notiReceiver;

    public ListView listView;
    public ContactNameManager contactNames;
    public MyLetterListView letterListView;

    public SearchBar searchBar;

    /**
     * The rows currently listed. It is the same list object the adapter was built with, so it is
     * only ever refilled in place.
     */
    public ArrayList<String[]> displayedRows = new ArrayList<String[]>();
    /**
     * Passed to the adapter when it is created and read when the user confirms.
     */
    public ArrayList<String> selectedUsers = new ArrayList<String>();
    public GroupInviteAdapter adapter;
    public IMGroupInfo group;
    /**
     * Each row is {id, display name, pinyin of the name, section label}. Owner rows use the
     * group_info_master string as their label.
     */
    public ArrayList<String[]> ownerRows = new ArrayList<String[]>();
    public ArrayList<String[]> memberRows = new ArrayList<String[]>();

    /**
     * When it equals "confin", leaving this screen reopens the conference screen through
     * launchConfIntent.
     */
    public String channel = "";
    public ConfInfo groupParams;

    public void initContentView() {
        setContentView(R.layout.app_im_group_videoconf_mem_invite);
    }

    /**
     * Creates the handler and the hide task that onTouchingLetterChanged posts. onCreate runs this
     * before any letter touch can arrive.
     */
    public void initController() {
        contactNames = ChatManager.getInstance().getContactDao();
        handler = new Handler();
        hideOverlayTask = new HideOverlayRunnable();
    }

    public void initViews() {

        listView = (ListView) findViewById(R.id.friend_LV);
        letterListView = (MyLetterListView) findViewById(R.id.friend_MLLV);
        searchBar = (SearchBar) findViewById(R.id.search_bar);

        searchBar.searchEdit.setHint(R.string.search_memo2);

        // The overlay is a floating window view that cannot be touched or focused. A failed
        // addView is only logged, and onDestroy removes the view while ignoring errors.
        overlayView = (TextView) LayoutInflater.from(this).inflate(
                R.layout.overlay, null);

        overlayView.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.addView(overlayView, lp);
        } catch (Exception e) {
            Log.error(ApiVersion.TAG, e.getMessage(), e);
        }

    }

    public void setListeners() {
        letterListView.setOnTouchingLetterChangedListener(this);

        // Searching and clearing both start a new SearchThread over the current text.
        searchBar.searchListener = new SearchBar.OnSearchListener() {

            @Override
            public void search() {
                startSearchThread(IMGroupVideoConfMemInviteActivity.this);
            }

            @Override
            public void clear() {
                doSearch();
            }
        };

        // An "ONCON_FRIEND_CHANGED" broadcast reaches finishNoti, which rebuilds all rows.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ONCON_FRIEND_CHANGED");
        notiReceiver = new OnNotiReceiver();
        notiReceiver.addListener("ONCON_FRIEND_CHANGED", this);
        AppHelper.registerReceiverSafely(this, notiReceiver, filter);
    }

    public void setValues() {

        // Errors while building the rows are printed, for example when group is null. The search
        // still runs over whatever rows exist.
        showProgressDialog(R.string.wait, false);

        new Thread() {
            public void run() {
                // the query's rebuild may run beside the first one: one at a time, or both
                // fill the same rows
                synchronized (IMGroupVideoConfMemInviteActivity.this) {
                try {
                    buildOwnerRows(IMGroupVideoConfMemInviteActivity.this);

                    buildMemberRows(IMGroupVideoConfMemInviteActivity.this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                }

                // This dialog is hidden before doSearch shows its own, which SearchResultRunnable
                // hides later.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hideProgressDialog();
                        doSearch();
                    }
                });
            }
        }.start();

    }

    /**
     * When the server query finishes, the rows are rebuilt if the group is known. At startup this
     * means setValues runs twice.
     */
    public class MembersQueryTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... params) {
            try {
                ServiceManager.getInstance().getConnection().chatroom_members_query(groupParams.groupId);
            } catch (Exception e) {
                Log.error(AppConstants.defaultError, e.getMessage(), e);
            }

            return "";
        }

        @Override
        public void onPostExecute(String result) {
            if (group != null) {
                setValues();
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }
    }

    @Override
    public void finishNoti(String action) {
        super.finishNoti(action);

        if ("ONCON_FRIEND_CHANGED".equals(action)) {
            // Posted to the UI thread because setValues shows a dialog.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    setValues();
                }
            });
        }
    }

    public class HideOverlayRunnable implements Runnable {

        @Override
        public void run() {
            // Posted by onTouchingLetterChanged to hide the letter overlay after a delay.
            overlayView.setVisibility(View.GONE);
        }

    }

    /* Life cycle */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initController();

        initContentView();

        initViews();

        channel = this.getIntent().getStringExtra("channel");

        groupParams = new ConfInfo();
        groupParams.groupId = getIntent().getStringExtra("groupId");
        group = ChatManager.getInstance().getGroup(groupParams.groupId);

        new MembersQueryTask().execute();

        setValues();
        setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppHelper.unregisterReceiverSafely(this, notiReceiver);

        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.removeViewImmediate(overlayView);
        } catch (Throwable e) {

        }

    }

    public TextView overlayView;
    public Handler handler;

    public HideOverlayRunnable hideOverlayTask;

    @Override
    public void onTouchingLetterChanged(String key) {
        // Letters with no entry in first2Index leave the scroll position unchanged.
        if (adapter.first2Index.get(key) != null) {
            int index = adapter.first2Index.get(key);
            listView.setSelection(index);
        }

        overlayView.setText(key);

        overlayView.setVisibility(View.VISIBLE);

        // The pending hide is removed first, so the overlay hides 1500 ms after the last letter
        // change rather than the first one.
        handler.removeCallbacks(hideOverlayTask);

        handler.postDelayed(hideOverlayTask, 1500L);

    }

    /**
     * Does the same as startSearchThread, but as an instance method.
     */
    public final void doSearch() {
        showProgressDialog(R.string.wait, false);
        IMGroupVideoConfMemInviteActivity$SearchThread searchThread = new IMGroupVideoConfMemInviteActivity$SearchThread(this);
        searchThread.start();
    }

    public static void startSearchThread(
            final IMGroupVideoConfMemInviteActivity activity) {

        activity.showProgressDialog(R.string.wait, false);

        IMGroupVideoConfMemInviteActivity$SearchThread searchThread = new IMGroupVideoConfMemInviteActivity$SearchThread(activity);
        searchThread.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        final int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            launchConfIntent();
            finish();
        } else if (id == R.id.common_title_TV_right) {
            // From 1 to 20 selected users are accepted. With 0 or 21 a toast is shown and nothing
            // is launched.
            if (selectedUsers.size() == 0) {
                super.toastToMessage(R.string.please_choose_contacts);
                return;
            } else if (selectedUsers.size() > 20) {// 视频会议限制人数
                super.toastToMessage(R.string.message_limit_people);
                return;
            }
            // Launches the conference action inside this app's own package with launch 24. The
            // members are passed as a HashMap in which each id is both key and value.
            Intent intent = new Intent(getString(R.string.action_conf));
            intent.setPackage(getPackageName());
            intent.putExtra("launch", 24);
            HashMap map = new HashMap();
            for (int i = 0, count = selectedUsers.size(); i < count; i++) {
                String member = selectedUsers.get(i);
                map.put(member, member);
            }
            intent.putExtra("members", map);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Does nothing unless channel is "confin". It is used for both the title-left button and Back.
     */
    public final void launchConfIntent() {
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        if ("confin".equals(channel)) {
            Intent intent = new Intent(getString(R.string.action_conf));
            intent.setPackage(getPackageName());
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back with search text only clears the text. An empty box lets the screen close and may
        // reopen the conference screen.
        if (!StringBuildUtils.isEmpty(searchBar.searchEdit)) {
            searchBar.searchEdit.setText("");
            return;
        }
        launchConfIntent();
        super.onBackPressed();
    }

    /**
     * Iterates a copy of group.owners. If sorting with MessageOrderComparator throws, the error is
     * logged and the rows keep their build order.
     */
    public static void buildOwnerRows(IMGroupVideoConfMemInviteActivity activity) {
        activity.ownerRows.clear();
        ArrayList<String> users = new ArrayList<String>();
        users.addAll(activity.group.owners);
        Iterator<String> iter = users.iterator();
        while (iter.hasNext()) {
            String user = iter.next();
            String userPinyin = activity.contactNames.getDisplayName(user);
            String displayNamePY = PinyinUtils
                    .toPinyin(userPinyin);
            String[] row = new String[]{user, userPinyin, displayNamePY,
                    activity.getString(R.string.group_info_master)};
            activity.ownerRows.add(row);
        }
        try {
            Collections.sort(activity.ownerRows,
                    new MessageOrderComparator());
        } catch (Exception e) {
            Log.error(ApiVersion.TAG, e.getMessage(), e);
        }
    }

    public static void buildMemberRows(IMGroupVideoConfMemInviteActivity activity) {
        activity.memberRows.clear();
        ArrayList<String> users = new ArrayList<String>();
        users.addAll(activity.group.members);
        Iterator<String> iter = users.iterator();
        while (iter.hasNext()) {
            String user = iter.next();
            String userPinyin = activity.contactNames.getDisplayName(user);
            String displayNamePY = PinyinUtils
                    .toPinyin(userPinyin);

            // An empty pinyin string gets the "#" section label so the member is still listed.
            String letter = TextUtils.isEmpty(displayNamePY) ? "#"
                    : String.valueOf(Character.toUpperCase(displayNamePY.charAt(0)));

            String[] row = new String[]{user, userPinyin, displayNamePY,
                    letter};

            activity.memberRows.add(row);
        }
        // A sort failure is logged and the rows stay in group.members order.
        try {
            Collections.sort(activity.memberRows,
                    new MessageOrderComparator());
        } catch (Exception e) {
            Log.error(ApiVersion.TAG, e.getMessage(), e);
        }
    }

}
