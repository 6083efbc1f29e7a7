/*
 * Builds the contacts home screen: one sectioned list with a fixed personal section (friends,
 * groups, circle) and a category section built from the organizations stored for the current user.
 * onCreate runs layout, view lookup, listener and receiver setup, then setValues, which fills the
 * shared sectionAdapter. Broadcasts for a dialog notification or a failed system-contact add reach
 * finishNoti, which posts to MessageHandler; that handler either shows a toast or rebuilds the
 * list by calling setValues again. Taps on list rows open department, friend, group,
 * public-account or connections screens, and the title's left button triggers contact, group and
 * public-account syncs.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.ConnectionsMainActivity;
import com.ralreno.oncon.activity.publicaccount.MyPublicAccountListActivity;
import com.ralreno.oncon.app.im.ui.ContactSearchActivity;
import com.ralreno.oncon.app.im.ui.IMGroupListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.db.OrgHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppHelper;
import unnamed.ConfirmCallback;
import unnamed.DividerItem;
import unnamed.ErrorReporter;
import unnamed.OrgListAdapter;
import unnamed.OrgSeqComparator;
import unnamed.PublicAccountManager;
import unnamed.SectionViewProvider;
import unnamed.BaseStringUtils;

/**
 * Acts as its own item-click, long-click and notification listener, so one instance handles list
 * taps, the title long press and both broadcast actions.
 */
public class OrganizationActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnLongClickListener, OnNotiReceiver.NotiListener {

    public TitleView titleView;
    public SearchBar searchBar;
    public ListView listView;
    public ArrayList<Orgnization> orgnizations;
    /**
     * Rebuilt on every setValues call; each entry is a two-element String[] whose first element is
     * the row label that onItemClick matches against.
     */
    public ArrayList<Object> personalItems; // 个人主数据列表
    /**
     * Holds only Orgnization objects: those with a positive count plus any synthetic team,
     * customer or service entries, sorted before display.
     */
    public ArrayList<Object> categoryItems; // 分项信息数据列表
    public OrgListAdapter personalAdapter; // 个人适配
    public OrgListAdapter categoryAdapter; // 分项信息适配

    /**
     * Both receivers are registered in setListeners and unregistered in onDestroy, so their
     * lifetime matches the activity.
     */
    public OnNotiReceiver dialogReceiver;
    public OnNotiReceiver addContactReceiver;
    /**
     * Created lazily once per activity for the current username and reused on every later reload.
     */
    public OrgHelper orgHelper;

    public void initContentView() {
        setContentView(R.layout.activity_orgnization);
    }

    /**
     * Must run after initContentView, since every lookup here reads views from that layout.
     */
    public void initViews() {
        titleView = (TitleView) findViewById(R.id.title);
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        listView = (ListView) findViewById(R.id.org_listview);
        // 设置事件
        findViewById(R.id.common_title_TV_left).setOnLongClickListener(this);
    }

    /**
     * Request code 999 belongs to the search screen opened from the search hint; the title hidden
     * before that launch is shown again whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(android.view.View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                // Nothing is synced until the account has a bound phone number; otherwise the
                // click does nothing.
                if (!BaseStringUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                    // 重启服务，确保后台服务是启动的
                    Intent intent = new Intent(MyApplication.instance, com.ralreno.oncon.service.NewRecommendAttentionService.class);
                    // Stopping before starting makes the service go through a fresh start even if
                    // it was already running.
                    MyApplication.instance.stopService(intent);
                    MyApplication.instance.startService(intent);
                    AppHelper.syncContacts(true);
                    AppHelper.syncGroups();
                    new PublicAccountManager(this).fetchIfExpired(true, false);
                }
                break;
            case R.id.common_title_TV_right://点击跳转到添加联系人界面
                startActivity(new Intent(this, AddContactActivity.class));
                break;
        }
    };

    /**
     * Order matters: setListeners uses listView and searchBar found by initViews, and setValues
     * needs listView and sectionAdapter ready before it attaches the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initViews();
        setListeners();
        setValues();
    }

    /**
     * Unregisters before the base teardown so neither receiver can deliver to a destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
        AppHelper.unregisterReceiverSafely(this, dialogReceiver);
        AppHelper.unregisterReceiverSafely(this, addContactReceiver);
        super.onDestroy();
    }

    /**
     * The shared sectionAdapter returns three kinds of rows: DividerItem headers (ignored),
     * Orgnization category rows, and String[] personal rows keyed by their first element.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, android.view.View view, int position, long id) {
        if (sectionAdapter.getItem(position) instanceof DividerItem) {
            return;
        }
        if (sectionAdapter.getItem(position) instanceof Orgnization) {
            Orgnization org = (Orgnization) sectionAdapter.getItem(position);
            String additional = org.additional;
            // additional is "1", "2" or "3" only for the customer, service and team entries as
            // setValues creates them; each logs its own event before any navigation.
            if ("1".equals(additional)) {
                ErrorReporter.logEvent(getApplicationContext(), 250033, null, null);
            } else if ("2".equals(additional)) {
                ErrorReporter.logEvent(getApplicationContext(), 250032, null, null);
            } else if ("3".equals(additional)) {
                ErrorReporter.logEvent(getApplicationContext(), 250030, null, null);
            }
            // Synthetic entries made in setValues have id 0, so tapping them only logs the event
            // and opens nothing.
            if (org.id > 0L) {
                Intent intent = new Intent();
                intent.setClass(this, DepartmentActivity.class);
                Bundle b = new Bundle();
                b.putString("org_enter_code", org.enter_code);
                b.putString("org_enter_name", org.enter_name);
                intent.putExtras(b);
                startActivity(intent);
            }
        }
        // Each label is compared with the localized string resource, so matching follows the
        // current language rather than fixed text.
        if (sectionAdapter.getItem(position) instanceof String[]) {
            String[] items = (String[]) sectionAdapter.getItem(position);
            String text = items[0];

            if (getString(R.string.friend).equals(text)) {
                ErrorReporter.logEvent(getApplicationContext(), 250021, null, null);
                Intent intent = new Intent(this, FriendActivity.class);
                startActivity(intent);
            } else if (getString(R.string.my_group).equals(text)) {
                ErrorReporter.logEvent(getApplicationContext(), 250014, null, null);
                startActivity(new Intent(this, IMGroupListActivity.class));
            } else if (getString(R.string.public_account).equals(text)) {
                ErrorReporter.logEvent(getApplicationContext(), 250022, null, null);
                startActivity(new Intent(this, MyPublicAccountListActivity.class));
            } else if (getString(R.string.mycircle).equals(text)) {
                ErrorReporter.logEvent(getApplicationContext(), 250026, null, null);
                // 进入朋友圈之前，将本人联系人导入
                if (MyApplication.instance.prefHelper.getBoolean(AccountData.getInstance().getUsername() + "_sync_personalcontact")) {
                    syncPersonalContacts(this);
                } else {
                    // Only confirming leads on; cancel leaves the flag unset, so the dialog
                    // appears again on the next tap.
                    BaseStringUtils.showConfirmDialog(OrganizationActivity.this,
                            R.string.enter_into_connections_alert,
                            R.string.confirm, // 确定
                            R.string.dialog_cancel, // 取消
                            false, new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    OrganizationActivity.launchConnections(OrganizationActivity.this, OrganizationActivity.this);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
            }

        }
    }

    /**
     * Static bridge that runs the contact sync on the given activity instance while launching from
     * the supplied context.
     */
    public static void launchConnections(OrganizationActivity callerActivity,
                                         Context context) {
        callerActivity.syncPersonalContacts(context);
    }

    /**
     * Back does not finish this screen: it sends the app to the home screen and returns true so
     * the default back handling never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case android.view.KeyEvent.KEYCODE_BACK:

                AppHelper.goToHomeScreen(this);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Long press forces a fuller resync: it resets the stored last time to "0" before the same
     * sync calls the click path makes, but it does not restart the service.
     */
    @Override
    public boolean onLongClick(android.view.View v) {
        boolean flag = false;
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                if (!BaseStringUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                    AccountData.getInstance().setLasttime("0");
                    // 同步联系人
                    AppHelper.syncContacts(true);
                    AppHelper.syncGroups();
                    new PublicAccountManager(this).fetchIfExpired(true, false);
                    flag = true;
                }
                break;
        }
        // Returns true only when the sync ran, so without a bound phone the long press is left
        // unconsumed.
        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();
        ErrorReporter.logPage("/Contacts");
        ErrorReporter.logEvent(getApplicationContext(), 250010, null, null);
    }

    /**
     * Each receiver listens for exactly one action and forwards it to finishNoti through this
     * activity as its listener.
     */
    public void setListeners() {
        listView.setOnItemClickListener(this);

        IntentFilter dialogFilter = new IntentFilter();
        dialogFilter.addAction("ONCON_NOTI_DIALOG");
        dialogReceiver = new OnNotiReceiver();
        dialogReceiver.addListener("ONCON_NOTI_DIALOG", this);
        AppHelper.registerReceiverSafely(this, dialogReceiver, dialogFilter);

        IntentFilter addContactFilter = new IntentFilter();
        addContactFilter.addAction("ONCON_ADDSYSCONTACT_FAIL");
        addContactReceiver = new OnNotiReceiver();
        addContactReceiver.addListener("ONCON_ADDSYSCONTACT_FAIL", this);
        AppHelper.registerReceiverSafely(this, addContactReceiver, addContactFilter);

        // The real search field stays hidden; only the hint is shown and acts as a button into the
        // separate search screen.
        searchBar.searchLayout.setVisibility(View.GONE);
        searchBar.searchHintView.setVisibility(View.VISIBLE);
        searchBar.searchHintView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                titleView.setVisibility(View.GONE);
                Intent intent = new Intent(OrganizationActivity.this, ContactSearchActivity.class);
                // Launched for a result with request 999 so onActivityResult can restore the title
                // hidden just above.
                startActivityForResult(intent, 999);
                overridePendingTransition(0, 0);//去除动画效果
            }
        });
    }

    /**
     * Safe to call repeatedly: it rebuilds both item lists and adapters from storage each time and
     * reattaches the section adapter.
     */
    public void setValues() {
        if (orgHelper == null)
            orgHelper = new OrgHelper(AccountData.getInstance().getUsername());
        orgnizations = orgHelper.findAll();

        // Clearing first keeps a reload from the handler from appending the two sections again
        // beside the old ones.
        sectionAdapter.sections.clear();

        personalItems = new ArrayList<Object>();
        categoryItems = new ArrayList<Object>();
        // 添加个人数据部分
        personalItems.add(new String[]{getString(R.string.friend), ""});
        personalItems.add(new String[]{getString(R.string.my_group), ""});
        personalItems.add(new String[]{getString(R.string.mycircle), ""});
        // Always true here since three rows were just added.
        if (personalItems.size() > 0) {
            personalAdapter = new OrgListAdapter(this, personalItems);
            sectionAdapter.addSection(getResources().getString(R.string.personal_title), personalAdapter);
        }

        if (orgnizations != null) {
            int seq = 0;
            for (int a = 0; a < orgnizations.size(); a++) {
                try {
                    // A missing or non-numeric count makes parseInt throw and the organization is
                    // skipped; a count of zero or less also leaves it out.
                    if (Integer.parseInt(orgnizations.get(a).count) > 0) {
                        Orgnization tempOrg = orgnizations.get(a);
                        //把【我的客户，我的服务】设置成最后两项
                        if (getString(R.string.my_customer).equals(tempOrg.enter_name)) {//【我的客户】设置成倒数第二项
                            // Real organizations get 0, 1, 2 in list order while customer and
                            // service get MAX_VALUE minus 2 and minus 1. Example: A, My customer,
                            // B become 0, MAX-2, 1, leaving seq at 2.
                            tempOrg.org_Seq = Integer.MAX_VALUE - 2;
                        } else if (getString(R.string.my_service).equals(tempOrg.enter_name)) {//【我的服务】设置成最后一项
                            tempOrg.org_Seq = Integer.MAX_VALUE - 1;
                        } else {
                            tempOrg.org_Seq = seq;
                            ++seq;
                        }
                        categoryItems.add(orgnizations.get(a));
                    }
                } catch (Exception e) {
                    continue;
                }
            }
        }
        //如果没有返回【我的团队】【我的服务】【我的客户】增加
        boolean haveTeam = false;
        boolean haveService = false;
        boolean haveCustomer = false;
        // The raw cast works because the loop above adds only Orgnization objects to
        // categoryItems.
        for (Orgnization org : (ArrayList<Orgnization>) (ArrayList) categoryItems) {
            String enter_name = org.enter_name;
            if (enter_name.equals(getString(R.string.my_team))) {
                haveTeam = true;
            } else if (enter_name.equals(getString(R.string.my_service))) {
                haveService = true;
            } else if (enter_name.equals(getString(R.string.my_customer))) {
                haveCustomer = true;
            }
        }

        // Each missing built-in category gets a synthetic entry with id 0 and its own additional
        // code, so all three rows always appear.
        if (!haveTeam) {//设置成顶部
            Orgnization redundant = new Orgnization();
            redundant.id = 0L;
            redundant.enter_name = getString(R.string.my_team);
            redundant.additional = "3";
            // Gets sequence 0, the same value as the first real organization if one exists.
            redundant.org_Seq = 0;
            categoryItems.add(redundant);
        }
        if (!haveCustomer) {//设置成倒数第二项
            Orgnization redundant = new Orgnization();
            redundant.id = 0L;
            redundant.enter_name = getString(R.string.my_customer);
            redundant.additional = "1";
            redundant.org_Seq = Integer.MAX_VALUE - 2;
            categoryItems.add(redundant);
        }
        if (!haveService) {//设置成最后一项
            Orgnization redundant = new Orgnization();
            redundant.id = 0L;
            redundant.enter_name = getString(R.string.my_service);
            redundant.additional = "2";
            redundant.org_Seq = Integer.MAX_VALUE - 1;
            categoryItems.add(redundant);
        }

        //顺序排列
        Collections.sort(categoryItems, new OrgSeqComparator(this));

        // Built after the sort, so the adapter sees the final order.
        categoryAdapter = new OrgListAdapter(this, categoryItems);
        sectionAdapter.addSection(getResources().getString(R.string.category_title), categoryAdapter);
        if (personalAdapter != null)
            personalAdapter.notifyDataSetChanged();
        if (categoryAdapter != null)
            categoryAdapter.notifyDataSetChanged();
        // Setting the adapter again makes the list pick up the rebuilt sections on every reload.
        listView.setAdapter(sectionAdapter);
    }

    /**
     * Shared by setValues, which fills its sections, and onItemClick, which reads rows by list
     * position.
     */
    public SectionViewProvider sectionAdapter = new SectionViewProvider() {
        @Override
        public android.view.View getHeaderView(String caption, int section, android.view.View convertView, android.view.ViewGroup parent) {
            CategoryViewHolder holder;
            if (convertView == null) {
                holder = new CategoryViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.category_title, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.bigCategory);
                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }

            if (caption.equals("recommend_notitle")) {
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setVisibility(View.GONE);

                holder.titleView.setText(caption);
            }
            return convertView;
        }

        public class CategoryViewHolder {
            public TextView titleView;
        }
    };

    /**
     * Created along with the activity; the no-argument Handler constructor ties it to the creating
     * thread's looper, so setValues runs on that thread.
     */
    public MessageHandler handler = new MessageHandler(this);

    /**
     * 消息处理器，持有对外部类的弱引用
     */
    public class MessageHandler extends Handler {

        /**
         * A weak reference, so a queued message does not keep a finished activity alive.
         */
        public WeakReference<OrganizationActivity> activityRef;

        public MessageHandler(OrganizationActivity activity) {
            activityRef = new WeakReference(activity);
        }

        /**
         * 25 shows the failed-contact-add toast, 26 is ignored, and 1002 reloads the list; what is
         * sent comes from finishNoti.
         */
        @Override
        public void handleMessage(Message msg) {

            OrganizationActivity activity = activityRef.get();
            switch (msg.what) {
                case 25:
                    toastToMessage(R.string.add_syncontact_fail);
                    break;
                case 26:
                    break;

                case 1002:
                    activity.setValues();
                    break;
            }
        }
    }

    /**
     * Maps each broadcast action to a handler message instead of touching the list directly from
     * the receiver callback.
     */
    @Override
    public void finishNoti(String noti) {
        super.finishNoti(noti);
        if ("ONCON_NOTI_DIALOG".equals(noti)) {
            handler.sendEmptyMessage(1002);
        } else if ("ONCON_ADDSYSCONTACT_FAIL".equals(noti)) {
            handler.sendEmptyMessage(25);
        }
    }

    /**
     * 同步通讯录到朋友圈中
     */
    public final void syncPersonalContacts(final Context context) {
        // 判断联系人是否读取成功
        boolean getContactFlag = false;
        // Reads at most one display name just to learn whether the contacts provider returns any
        // rows.
        Cursor contactCursor = null;
        String[] PHONES_PROJECTION = new String[]{ContactsContract.Contacts.DISPLAY_NAME};
        // A null cursor or zero rows (no contacts, or none readable) both count as failure and
        // lead to the toast.
        contactCursor = context.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, PHONES_PROJECTION,
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " asc limit 1");
        if (contactCursor != null && contactCursor.getCount() > 0) {
            getContactFlag = true;
        }
        // Closed right after the check, since only the row count was needed.
        if (contactCursor != null) {
            contactCursor.close();
        }
        if (getContactFlag) {
            AppHelper.syncLocalContacts();
        } else {
            // 读取联系人失败
            Toast.makeText(context, R.string.read_contact_fail, Toast.LENGTH_SHORT)
                    .show();
        }
        // Set even when reading failed, so later taps on the circle row skip the confirm dialog
        // for this user.
        MyApplication.instance.prefHelper.putBoolean(AccountData.getInstance().getUsername() + "_sync_personalcontact", true);
        // The connections screen opens in every case, whether or not the local contacts sync ran.
        context.startActivity(new Intent(context, ConnectionsMainActivity.class));
    }

}
