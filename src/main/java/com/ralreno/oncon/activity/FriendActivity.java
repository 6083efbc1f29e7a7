/*
 * Shows the phone's contacts under two tabs. The first (reg_user) holds showList, filled by
 * FriendListLoader, FriendListLoadTask and RegUserFilterLoader; the second (all_contact) holds
 * searchContactList, filled by ContactSearchLoader or by searchContacts. Loading runs on new
 * threads, and results reach the list either through runOnUiThread or through messages that
 * ActivityHandler applies to the adapter. showingAll records which list the rows come from, so
 * onItemClick indexes the same one. onCreate must create controllers, then content, then views,
 * then listeners before setValues starts the first load, and an ONCON_FRIEND_CHANGED broadcast
 * repeats that load.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.ImRegRosterFromFriendHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.MyLetterListView;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ApiVersion;
import unnamed.PushHelper;
import unnamed.NetworkHelper;
import unnamed.AppHelper;
import unnamed.FriendListAdapter;
import unnamed.ErrorReporter;
import unnamed.AccountLoginController;
import unnamed.OnconApiClient;
import unnamed.FriendListLoader;
import unnamed.FriendListLoadTask;
import unnamed.ContactSearchLoader;
import unnamed.RegUserFilterLoader;
import unnamed.AppConstants;
import unnamed.BaseStringUtils;

/**
 * 查看本地通讯录，可在已注册用户与全部联系人之间切换。
 */
public class FriendActivity extends BaseActivity implements AdapterView.OnItemClickListener, MyLetterListView.OnTouchingLetterChangedListener {

    /**
     * The first tab's rows; setValues clears it, and the loaders receive this same reference, so
     * they fill it in place.
     */
    public ArrayList<FriendData> showList = new ArrayList<FriendData>();//显示列表
    /**
     * The second tab's rows; a finished search replaces its contents on the UI thread.
     */
    public ArrayList<FriendData> searchContactList = new ArrayList<FriendData>();

    public ListView listView;
    public ContactManager contactManager;

    /**
     * Plain Handler used only to delay HideOverlayTask.
     */
    public Handler handler;
    public FriendListAdapter adapter;
    public HideOverlayTask hideOverlayTask;
    /**
     * The right title button runs this controller's SyncTask on a new thread, passing uiHandler to
     * it.
     */
    public AccountLoginController syncHelper;
    public SearchBar searchBar;
    public TitleView titleView;
    public TextView firstTabView, secondTabView;
    public MyLetterListView letterListView;

    // 好友关系更新后的通知监听
    public OnNotiReceiver notiReceiver;
    /**
     * Created in the constructor and holds the activity only weakly.
     */
    public ActivityHandler uiHandler;

    /**
     * The handler is made here, before onCreate, on the thread that constructs the activity.
     */
    public FriendActivity() {
        String preFriendsKey = AppConstants.friendListKeyPrefix + AccountData.getInstance().getBindphonenumber();
        uiHandler = new ActivityHandler(this);
    }

    /**
     * Both this and clearSearch run searchContacts with whatever text the box holds at that
     * moment, so clearing the box searches for an empty string.
     */
    public static void runSearch(FriendActivity activity) {
        activity.searchContacts();
    }

    public static void clearSearch(FriendActivity activity) {
        activity.searchContacts();
    }


    @Override
    public void onTouchingLetterChanged(String paramString) {

        // letterPositions maps a letter to its first row; a letter with no entry still shows the
        // overlay but does not scroll.
        if (this.adapter != null && this.adapter.letterPositions.get(paramString) != null) {
            int i = adapter.letterPositions.get(paramString).intValue();
            listView.setSelection(i);
        }

        overlayView.setText(paramString);
        overlayView.setVisibility(View.VISIBLE);

        // Removing the pending hide first restarts the countdown: touch "B", then "C" one second
        // later, and the overlay hides 2.5 seconds after the first touch.
        handler.removeCallbacks(hideOverlayTask);
        handler.postDelayed(hideOverlayTask, 1500L);
    }

    @Override
    public void finishNoti(String noti) {
        super.finishNoti(noti);
        // Other notifications are left to the superclass alone.
        if ("ONCON_FRIEND_CHANGED".equals(noti)) {// 好友列表发送改变时发送此广播
            setValues();
        }
    }

    public void initContentView() {
        setContentView(R.layout.friend_list);
    }

    /**
     * contactManager is taken from the application instance; the roster helper and NetworkHelper
     * are constructed without keeping a reference.
     */
    public void initController() {

        contactManager = ContactManager.instance(MyApplication.instance);
        handler = new Handler();
        hideOverlayTask = new HideOverlayTask();
        new ImRegRosterFromFriendHelper(AccountData.getInstance()
                .getUsername());
        new NetworkHelper(this);
    }

    public void initViews() {
        listView = (ListView) super.findViewById(R.id.friend_LV);
        letterListView = (MyLetterListView) super
                .findViewById(R.id.friend_MLLV);
        titleView = (TitleView) super.findViewById(R.id.title);
        firstTabView = (TextView) super
                .findViewById(R.id.common_title_Tex_1);
        secondTabView = (TextView) super
                .findViewById(R.id.common_title_Tex_2);
        searchBar = (SearchBar) super.findViewById(R.id.search_bar);

        // Inflated with no parent because it becomes its own window, not a child of this layout.
        overlayView = (TextView) LayoutInflater.from(this).inflate(
                R.layout.overlay, null);
        overlayView.setVisibility(View.INVISIBLE);

        titleView.setTabTitles(getResources().getString(R.string.reg_user), getResources().getString(
                R.string.all_contact));

        // Not focusable and not touchable, so touches pass through the overlay to the list and
        // letter bar; a failed addView is only logged.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.addView(overlayView, lp);
        } catch (Exception e) {
            Log.e(ApiVersion.TAG, e.getMessage(), e);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first Back press clears non-empty search text and consumes the key; only a Back
        // press with an empty box reaches super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (!BaseStringUtils.isEmptyString(searchBar.searchEdit.getText()
                .toString()))) {
            searchBar.searchEdit.setText("");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Moves to the second tab's state and queries contactManager on a new thread. The list swap
     * and hideProgressDialog run in finally on the UI thread, so the dialog closes even when the
     * search throws; in that case found is empty and the tab is cleared.
     */
    public final void searchContacts() {
        secondTabView.setSelected(true);
        firstTabView.setSelected(false);
        showingAll = false;
        showProgressDialog(R.string.wait, false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                final ArrayList<FriendData> found = new ArrayList<FriendData>();
                try {
                    found.addAll(contactManager.search(searchBar.searchEdit.getText().toString()));
                } catch (Exception e) {
                    Log.e(ApiVersion.TAG, e.getMessage(), e);
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            searchContactList.clear();// 首先清空
                            searchContactList.addAll(found);
                            // With no adapter yet, the results are stored but not shown.
                            if (adapter != null) {
                                adapter.setList(searchContactList);
                                adapter.notifyDataSetChanged();
                            }
                            hideProgressDialog();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Static and weakly referenced, so queued messages do not keep a destroyed activity alive; a
     * message that arrives after collection is dropped.
     */
    public static class ActivityHandler extends Handler {

        public WeakReference<FriendActivity> activityRef;

        public ActivityHandler(FriendActivity activity) {
            activityRef = new WeakReference<FriendActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            FriendActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {

                // The first load creates the adapter over showList and attaches it; later loads
                // swap the list and redraw.
                case 1:// 好友列表加载完成
                    try {
                        activity.hideProgressDialog();
                        if (activity.adapter == null) {
                            activity.adapter = new FriendListAdapter(activity, activity.showList);
                            activity.listView.setAdapter(activity.adapter);
                        } else {
                            activity.adapter.setList(activity.showList);
                            activity.adapter.notifyDataSetChanged();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // An empty result is filled in place with contactManager.search(""). The list is
                // assigned straight to dataList, and refreshIndex rebuilds the letter positions
                // before the redraw.
                case 2:// 查询本机
                    @SuppressWarnings(value = "unchecked")
                    ArrayList<FriendData> list = (ArrayList<FriendData>) msg.obj;
                    if (list != null) {
                        if (list.size() == 0) {// 本机没查到
                            list.addAll(activity.contactManager.search(""));
                            if (activity.adapter != null) {
                                activity.adapter.dataList = list;
                                activity.adapter.refreshIndex();
                                activity.adapter.notifyDataSetChanged();
                            }
                        }
                        if (activity.adapter != null) {
                            activity.adapter.dataList = list;
                            activity.adapter.refreshIndex();
                            activity.adapter.notifyDataSetChanged();
                        }
                    }
                    break;

                case 3:// 查询本机结束
                    @SuppressWarnings(value = "unchecked")
                    ArrayList<FriendData> data = (ArrayList<FriendData>) msg.obj;
                    if (activity.adapter != null) {
                        activity.adapter.setList(data);
                    }
                    break;

                case 4:
                    // 好友关系有更新后
                    activity.setValues();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            int id = v.getId();
            if (id == R.id.common_title_TV_left) {// 返回
                finish();

            } else if (id == R.id.common_title_TV_right) {
                // SyncTask is an inner class of AccountLoginController, so it is created through
                // syncHelper.
                new Thread(syncHelper.new SyncTask(uiHandler)).start();

            } else if (id == R.id.common_title_Tex_1) {// 已注册用户
                firstTabView.setSelected(true);
                secondTabView.setSelected(false);
                showingAll = true;
                // The loader receives showList itself, not a copy.
                ArrayList<FriendData> mFriendData = showList;
                showProgressDialog(R.string.wait, false);
                new Thread(new RegUserFilterLoader(this, mFriendData)).start();

            } else if (id == R.id.common_title_Tex_2) {// 全部联系人
                firstTabView.setSelected(false);
                secondTabView.setSelected(true);
                showingAll = false;

                // With text in the box, this tab reruns the search instead of loading all
                // contacts.
                if (!TextUtils.isEmpty(searchBar.searchEdit.getText().toString())) {
                    searchContacts();
                } else {
                    ArrayList<FriendData> mFriendData = searchContactList;
                    showProgressDialog(R.string.wait, false);
                    new Thread(new ContactSearchLoader(this, mFriendData)).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        // Order matters: initViews needs the layout from initContentView, and setValues needs the
        // tab views and contactManager.
        super.onCreate(paramBundle);
        new OnconApiClient(this);
        syncHelper = new AccountLoginController(this);
        initController();
        initContentView();
        initViews();
        setListeners();
        setValues();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered in setListeners; the overlay window is then removed, and any
        // throwable from the removal is ignored.
        AppHelper.unregisterReceiverSafely(this, notiReceiver);
        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.removeViewImmediate(this.overlayView);
        } catch (Throwable t) {
        }

    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {

        if (paramAdapterView.getId() == R.id.friend_LV) {
            PersonInfoData personInfoData;

            // paramInt indexes the list that the current tab shows; the mobile number has its
            // separators stripped before the detail screen opens.
            if (showingAll) {
                personInfoData = new PersonInfoData();
                personInfoData.mobile = BaseStringUtils.stripSeparators(showList.get(paramInt).mobile);
                personInfoData.name = showList.get(paramInt).contactName;
                PushHelper.openFriendDetail(this, personInfoData);
            } else {
                personInfoData = new PersonInfoData();
                personInfoData.mobile = BaseStringUtils.stripSeparators(searchContactList.get(paramInt).mobile);
                personInfoData.name = searchContactList.get(paramInt).contactName;
                PushHelper.openFriendDetail(this, personInfoData);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this page under "/Contacts/MyPhone" on every resume.
        ErrorReporter.trackPage("/Contacts/MyPhone");
    }

    public void setListeners() {
        listView.setOnItemClickListener(this);
        letterListView.setOnTouchingLetterChangedListener(this);
        this.searchBar.searchListener = new SearchBar.OnSearchListener() {
            @Override
            public void clear() {
                FriendActivity.clearSearch(FriendActivity.this);
            }

            @Override
            public void search() {
                FriendActivity.runSearch(FriendActivity.this);
            }
        };

        IntentFilter filter = new IntentFilter();
        // 好友列表发生变化时接收
        filter.addAction("ONCON_FRIEND_CHANGED");

        // Registered as the listener for ONCON_FRIEND_CHANGED; finishNoti reloads through
        // setValues.
        notiReceiver = new OnNotiReceiver();
        notiReceiver.addNotiListener("ONCON_FRIEND_CHANGED", this);
        AppHelper.registerReceiverSafely(this, notiReceiver, filter);
    }

    public boolean showingAll = false;
    public TextView overlayView;

    /**
     * Resets to the first tab and starts FriendListLoader and FriendListLoadTask on two separate
     * threads; the wait dialog shown between them is hidden in message case 1 of ActivityHandler.
     */
    public void setValues() {
        showList.clear();
        firstTabView.setSelected(true);
        secondTabView.setSelected(false);
        showingAll = true;
        new Thread(new FriendListLoader(this)).start();

        showProgressDialog(R.string.wait, false);
        new Thread(new FriendListLoadTask(this)).start();

    }

    /**
     * Sets the overlay to GONE, whereas initViews starts it INVISIBLE; either way it is hidden
     * until the next letter touch.
     */
    public class HideOverlayTask implements Runnable {

        @Override
        public void run() {
            overlayView.setVisibility(View.GONE);
        }

    }

}
