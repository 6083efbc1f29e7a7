/*
 * Builds the contacts screen: a grid of shortcuts, a search hint and a sectioned list of
 * organizations and fixed entries, where each tap opens another activity, a web page or a Weex
 * page. onCreateView inflates the layout once and then runs initViews, initListeners and
 * initShortcuts in that order, because each step uses fields set by the one before, and
 * initShortcuts ends by filling the list through refreshOrgList. Two broadcast receivers
 * registered in onCreate call finishNoti, which posts a message code to the handler, and the
 * handler refreshes the list or shows a toast. Title bar taps start a forced sync, and long taps
 * run a fuller resync.
 */
package com.ralreno.oncon.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.ConnectionsMainActivity;
import com.ralreno.oncon.activity.publicaccount.MyPublicAccountListActivity;
import com.ralreno.oncon.app.busicard.BusiCardActivity;
import com.ralreno.oncon.app.im.ui.ContactSearchActivity;
import com.ralreno.oncon.app.im.ui.IMGroupListActivity;
import com.ralreno.oncon.app.search.MainSearchActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.OrgShortData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.OrgHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.service.NewRecommendAttentionService;
import com.ralreno.oncon.weex.WeexSDK;
import com.ralreno.oncon.widget.CustomWebTitleView;
import com.ralreno.oncon.widget.SearchBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppHelper;
import unnamed.AppInstaller;
import unnamed.CompanySync;
import unnamed.ConfirmCallback;
import unnamed.DividerItem;
import unnamed.ErrorReporter;
import unnamed.FriendManager;
import unnamed.InstallCallback;
import unnamed.MoreAppManager;
import unnamed.OrgListAdapter;
import unnamed.PermissionCallback;
import unnamed.PublicAccountManager;
import unnamed.SectionViewProvider;
import unnamed.ShortcutAdapter;
import unnamed.BaseStringUtils;
import unnamed.SyncLock;
import unnamed.WebViewLauncher;
import unnamed.AppConstants;

public class OrganizationFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnLongClickListener, OnNotiReceiver.NotiListener {

    /**
     * Rows of the first list section, rebuilt by refreshOrgList: String[] entries whose first
     * element is the label, mixed with Orgnization rows.
     */
    public ArrayList<Object> listItems;
    /**
     * Rows of the second list section, which only ever hold the create-enterprise entry.
     */
    public ArrayList<Object> createItems;
    public GridView gridView;
    public OrgListAdapter groupAdapter;
    public OrgListAdapter opAdapter;
    /**
     * Grid shortcuts, chosen by initShortcuts from the AppConstants flags.
     */
    public List<OrgShortData> shortDataList;
    public ShortcutAdapter shortAdapter;
    public SearchBar searchBar;
    public OnNotiReceiver dialogReceiver;
    public OnNotiReceiver addContactReceiver;
    /**
     * Set in onCreate and used as the context everywhere else, so every later callback depends on
     * onCreate having run first.
     */
    public Activity activity;
    public OrgHelper orgHelper;
    public ArrayList<Orgnization> orgList;
    public ListView listView;
    /**
     * Kept across view recreation so that onCreateView can reattach the same tree instead of
     * inflating and wiring it again.
     */
    public View rootView;

    /**
     * Merges the two OrgListAdapters into one list with a header per section; onItemClick inspects
     * its getItem(position) to decide what a tap does.
     */
    public SectionViewProvider sectionAdapter = new SectionViewProvider() {
        public class CategoryHolder {
            public TextView titleView;
        }

        @Override
        public View getHeaderView(String itemTitle, int position, View convertView,
                                    ViewGroup parent) {
            CategoryHolder holder;
            // Standard holder pattern: a new header view is inflated only when there is no
            // recycled view to reuse.
            if (convertView == null) {
                holder = new CategoryHolder();
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.category_title, null);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.bigCategory);
                convertView.setTag(holder);
            } else {
                holder = (CategoryHolder) convertView.getTag();
            }

            // The data group header is a 1px line, the other headers use the divider drawable
            if (itemTitle.equals(getString(R.string.community_data_group))) {
                holder.titleView
                        .setBackgroundColor(getResources().getColor(R.color.organization_lv_border));
                // Both the minimum height and the layout height are set in each branch, so a
                // recycled header coming from the other branch does not keep its old height.
                holder.titleView.setMinHeight(1);
                holder.titleView.getLayoutParams().height=1;
            } else {
                holder.titleView
                        .setBackgroundResource(R.drawable.bg_organization_lv_divider);
                int heightPix = getResources().getDimensionPixelSize(R.dimen.community_list_divider_w_height);
                holder.titleView.setMinHeight(heightPix);
                holder.titleView.getLayoutParams().height=heightPix;

            }
            return convertView;
        }
    };

    /**
     * Static wrapper used by the inner listeners to reach startFriendActivity.
     */
    public static void openContacts(OrganizationFragment activity) {
        activity.startFriendActivity();
    }

    /**
     * Reports an event, then asks for READ_CONTACTS and opens FriendActivity only once the
     * permission is granted; a denial does nothing.
     */
    public final void startFriendActivity() {
        ErrorReporter.reportEvent(activity.getApplicationContext(), 250021, null,
                null);

        BaseStringUtils.requestPermissions(new PermissionCallback() {

            @Override
            public void onPermissionGranted(String[] deniedPermissions) {
                Intent intent = new Intent(activity, FriendActivity.class);
                startActivity(intent);
            }

            @Override
            public void onDenied(String[] deniedPermissions) {

            }
        }, "android.permission.READ_CONTACTS");

    }

    public static void openSearch(OrganizationFragment activity) {
        activity.openSearch();
    }

    /**
     * Static wrapper that the handler uses to rebuild the list.
     */
    public static void refreshFragment(OrganizationFragment fragment) {
        fragment.refreshOrgList();
    }

    /**
     * Stops the service and then starts it again so that it begins a fresh run; it uses the
     * application instance, so it does not depend on this fragment's activity and can run from the
     * background threads in onLongClick.
     */
    public static void restartRecommendService() {
        Intent recommendIntent = new Intent(MyApplication.instance,
                NewRecommendAttentionService.class);
        MyApplication.instance.stopService(recommendIntent);
        MyApplication.instance.startService(recommendIntent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ONCON_NOTI_DIALOG");
        dialogReceiver = new OnNotiReceiver();
        dialogReceiver.addListener("ONCON_NOTI_DIALOG", this);
        AppHelper.registerReceiverSafely(activity, dialogReceiver, filter);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("ONCON_ADDSYSCONTACT_FAIL");
        addContactReceiver = new OnNotiReceiver();
        addContactReceiver.addListener("ONCON_ADDSYSCONTACT_FAIL", this);
        AppHelper.registerReceiverSafely(activity, addContactReceiver,filter2);
    }

    /**
     * Receiver callbacks go through this handler, so the list refresh and the toast run in
     * handleMessage and not inside finishNoti.
     */
    public FragmentHandler handler = new FragmentHandler(this);

    /**
     * Keeps only a weak reference to the fragment, so a pending message does not keep the fragment
     * reachable.
     */
    public class FragmentHandler extends Handler {
        public WeakReference<OrganizationFragment> fragment = null;
        public FragmentHandler(OrganizationFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final OrganizationFragment fragment = this.fragment.get();
            // Code 1002 rebuilds the list only while the fragment is added, because refreshOrgList
            // reads strings and resources. Code 25 shows the add-system-contact failure toast
            // through the hosting FragmentBaseActivity.
            switch (msg.what) {
                case 1002:
                    if (isAdded())
                        refreshFragment(fragment);
                    break;
                case 25:
                    ((FragmentBaseActivity)activity).toastToMessage(R.string.add_syncontact_fail);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void finishNoti(String event) {
        // Maps each receiver action to its message code: ONCON_NOTI_DIALOG to 1002 and
        // ONCON_ADDSYSCONTACT_FAIL to 25. Any other event is ignored.
        if("ONCON_NOTI_DIALOG".equals(event)){
            handler.sendEmptyMessage(1002);
        }else if("ONCON_ADDSYSCONTACT_FAIL".equals(event)){
            handler.sendEmptyMessage(25);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view already exists, it is detached from its old parent so it can be returned
        // and attached to the new container; the tree is inflated and initialised only the first
        // time.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.activity_orgnization, container, false);
            initViews(rootView);
            initListeners();
            initShortcuts();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Failures while unregistering are logged so that super.onDestroy still runs.
        try {
            AppHelper.unregisterReceiverSafely(activity, dialogReceiver);
            AppHelper.unregisterReceiverSafely(activity, addContactReceiver);
        } catch(Exception ex) {
            Log.e(AppConstants.defaultError,ex.getMessage(), ex);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page view and an event each time the fragment resumes.
        ErrorReporter.reportPage("/Contacts");
        ErrorReporter.reportEvent(activity.getApplicationContext(), 250010, null,
                null);
    }

    /**
     * Looks up the views and assigns the inherited title view. Inside FragmentMainActivity only
     * the add-contact icon is shown; in any other host, the back and refresh icons are added as
     * well.
     */
    public void initViews(View v) {
        FrameLayout topLayout = (FrameLayout) v.findViewById(R.id.topLayout_FL);
        mTitleView = (CustomWebTitleView) v.findViewById(R.id.title);
        searchBar = (SearchBar) v.findViewById(R.id.search_bar);
        gridView = (GridView) v.findViewById(R.id.org_short);
        listView = (ListView) v.findViewById(R.id.org_listview);
        mTitleView.setRightViewOfRightLL(R.drawable.ic_add_contact);
        if (!(activity instanceof FragmentMainActivity)) {
            mTitleView.setLeftViewOfLeftLL(R.drawable.ic_back);
            mTitleView.setCenterViewOfRightLL(R.drawable.ic_refresh);
        }
        setTitleSkinEnable();
    }

    public void initListeners() {
        // Each shortcut's item id is compared with the label string resource that initShortcuts
        // stored as txtResId.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (id == R.string.top_contact) {
                    Intent intent = new Intent(activity, LinkManActivity.class);
                startActivity(intent);
                }else if (id == R.string.friend) {
                    openContacts(OrganizationFragment.this);
                } else if (id == R.string.card_holder) {
                    Intent intent = new Intent(activity, BusiCardActivity.class);
                    startActivity(intent);
                } else if (id == R.string.enterprise_square) {
                    WeexSDK.getInstance().openWeexActivity(AppConstants.enterpriseSquareUrl);
                } else if (id == R.string.customer) {
                    // If the customer app is already in the user's app list, its Weex page is
                    // opened by app_id; otherwise AppInstaller is asked to install it by name.
                    MoreAppManager moreAppMgr = new MoreAppManager(activity);
                    String oconAPPname = AppConstants.customerAppName;
                    PersonAppData cardData = moreAppMgr.getMyAppHelper().findApp(oconAPPname);
                    if (cardData != null) {
                        WeexSDK.getInstance().openWeexActivity("", cardData.app_id);
                    } else {
                        AppInstaller ai = new AppInstaller(moreAppMgr.context, new InstallCallback(moreAppMgr));
                        ai.install(oconAPPname);
                    }
                }
            }
        });
        listView.setOnItemClickListener(this);
        // The search bar shows only its hint text, and tapping the hint marks the title as
        // searching and then opens a search screen.
        searchBar.searchLayout.setVisibility(View.GONE);
        searchBar.searchHintView.setVisibility(View.VISIBLE);
        searchBar.searchHintView.setText(getString(R.string.app_search_main_memo));
        searchBar.searchHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTitleView.onSearchStart();
                openSearch(OrganizationFragment.this);
            }
        });
        // Title bar areas route to this fragment's onClick, and the left and center areas also
        // route to onLongClick.
        rootView.findViewById(R.id.yxTitle_Left_LL_RL).setOnClickListener(this);
        rootView.findViewById(R.id.yxTitle_Left_LL_RL).setOnLongClickListener(this);
        rootView.findViewById(R.id.yxTitle_Right_LL_RLRight).setOnClickListener(this);
        rootView.findViewById(R.id.yxTitle_Right_LL_RLCenter).setOnClickListener(this);
        rootView.findViewById(R.id.yxTitle_Right_LL_RLCenter).setOnLongClickListener(this);

    }

    /**
     * A flag equal to 0 puts that entry in the grid, while refreshOrgList adds it to the list when
     * the flag is 1. The column count equals the number of shortcuts, so with both flags at 0 the
     * grid has two columns.
     */
    public void initShortcuts() {
        shortDataList = new ArrayList<OrgShortData>();
        if (AppConstants.topContactInList == 0) {
            OrgShortData shortData3 = new OrgShortData();
            shortData3.imgResId = R.drawable.icon_top_contact;
            shortData3.txtResId = R.string.top_contact;
            shortDataList.add(shortData3);
        }
        if (AppConstants.friendInList == 0) {
            OrgShortData shortData2 = new OrgShortData();
            shortData2.imgResId = R.drawable.icon_localcontact;
            shortData2.txtResId = R.string.friend;
            shortDataList.add(shortData2);
        }

        shortAdapter = new ShortcutAdapter(activity, shortDataList);
        gridView.setAdapter(shortAdapter);
        gridView.setNumColumns(shortDataList.size());
        // Fills the list now that the views and the adapter exist.
        refreshOrgList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 is the request code that openSearch uses for both search screens; on return, the
        // title view leaves its search state.
        if (requestCode == 999) {
            mTitleView.onSearchFinish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Left button: inside FragmentMainActivity it starts a forced company sync, but only when
        // the account has a bound phone number; in any other host it closes the activity.
        if (i == R.id.yxTitle_Left_LL_RL) {
            if (activity instanceof FragmentMainActivity) {
                if (!BaseStringUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                    AppHelper.setForceSync(true);
                    CompanySync.startSyncThread(true);
                }
            } else {
                activity.finish();
            }
        } else if (i == R.id.yxTitle_Right_LL_RLRight) {
            startActivity(new Intent(activity, AddContactActivity.class));
        } else if (i == R.id.yxTitle_Right_LL_RLCenter) {
            if (activity instanceof FragmentMainActivity) {

            } else {
                if (!BaseStringUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                    AppHelper.setForceSync(true);
                    CompanySync.startSyncThread(true);
                }
            }
        }

    }

    @Override
    public boolean onLongClick(View v) {
        int i = v.getId();
        if (i == R.id.yxTitle_Left_LL_RL) {
            if (activity instanceof FragmentMainActivity) {
                if (!BaseStringUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                    new Thread(new Runnable() {
                        public void run() {
                            restartRecommendService();
                        }
                    }).start();
                    AccountData accountData = AccountData.getInstance();
                    accountData.setLasttime("0");
                    AppHelper.setForceSync(true);
                    AppHelper.resetSync();
                    FriendManager friendManager = new FriendManager(activity);
                    friendManager.refreshFriends(false, true);
                    SyncLock.setEnabled(true);
                    PublicAccountManager publicAccountManager = new PublicAccountManager(activity);
                    publicAccountManager.fetchIfExpired(true, false);
                    return true;
                }
            } else {
                // Outside the main activity, a long press on the left button closes the activity
                // and still returns false.
                activity.finish();
            }
        }
        else if (i == R.id.yxTitle_Right_LL_RLCenter) {
            if (activity instanceof FragmentMainActivity) {

            } else {
                if (!BaseStringUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                    new Thread(new Runnable() {
                        public void run() {
                            restartRecommendService();
                        }
                    }).start();
                    AccountData accountData = AccountData.getInstance();
                    accountData.setLasttime("0");
                    AppHelper.setForceSync(true);
                    AppHelper.resetSync();
                    FriendManager friendManager = new FriendManager(activity);
                    friendManager.refreshFriends(false, true);
                    SyncLock.setEnabled(true);
                    PublicAccountManager publicAccountManager = new PublicAccountManager(activity);
                    publicAccountManager.fetchIfExpired(true, false);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps on the organization list are handled.
        switch(parent.getId()){
            case R.id.org_listview:
                // Divider rows do nothing when tapped.
                if (sectionAdapter.getItem(position) instanceof DividerItem) {
                    return;
                }
                // Organization rows report an event chosen by the additional value "1", "2" or
                // "3", with no event for any other value. A row with a positive id opens
                // DepartmentActivity with its enter code and name; any other row opens the
                // organization web page.
                if (sectionAdapter.getItem(position) instanceof Orgnization) {
                    Orgnization item = (Orgnization) sectionAdapter.getItem(position);
                    String additional = item.additional;
                    if ("1".equals(additional)) {
                        ErrorReporter.reportEvent(activity.getApplicationContext(), 250033, null,
                                null);
                    } else if ("2".equals(additional)) {
                        ErrorReporter.reportEvent(activity.getApplicationContext(), 250032, null,
                                null);
                    } else if ("3".equals(additional)) {
                        ErrorReporter.reportEvent(activity.getApplicationContext(), 250030, null,
                                null);
                    }
                    if (item.id > 0) {
                        Intent intent = new Intent();
                        intent.setClass(activity, DepartmentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("org_enter_code", item.enter_code);
                        bundle.putString("org_enter_name", item.enter_name);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        String enterCode = MyApplication.instance.prefHelper.getEnterCode();
                        // A missing enter code is replaced by "" before the member lookup.
                        if (enterCode == null) {
                            enterCode = "";
                        }
                        MemberHelper memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
                        // The member record is looked up by enter code and the bound phone number;
                        // its enterid is filled into the page URL, or an empty value is used when
                        // no member is found.
                        MemberData memberData = memberHelper.findMem(enterCode, AccountData.getInstance().getBindphonenumber());
                        String url = "";
                        if (memberData != null) {
                            url = WebViewLauncher.replacePlaceholders(
                                    AppConstants.orgWebUrl,
                                    "YOUR_APP_KEY",
                                    activity, "", memberData.enterid);
                        } else {
                            url = WebViewLauncher.replacePlaceholders(
                                    AppConstants.orgWebUrl,
                                    "YOUR_APP_KEY", activity, "", "");
                        }
                        Intent browserIntent = new Intent(activity, WebViewActivity.class);
                        browserIntent.putExtra("url", url);
                        startActivity(browserIntent);
                    }

                }

                // Fixed entries are matched by comparing their label, the first element, with the
                // localised strings.
                if (sectionAdapter.getItem(position) instanceof String[]) {
                    String itemStr = ((String[]) sectionAdapter.getItem(position))[0];
                    if (getString(R.string.friend).equals(itemStr)) {
                        startFriendActivity();
                    } else if (getString(R.string.top_contact).equals(itemStr)) {

                        Intent intent = new Intent(activity, LinkManActivity.class);
                        startActivity(intent);
                    } else if (getString(R.string.my_group).equals(itemStr)) {
                        ErrorReporter.reportEvent(activity.getApplicationContext(), 250014,
                                null,
                                null);
                        Intent intent = new Intent(activity, IMGroupListActivity.class);
                        startActivity(intent);
                    } else if (getString(R.string.public_account).equals(itemStr)) {
                        ErrorReporter.reportEvent(activity.getApplicationContext(), 250022, null, null);
                        Intent intent = new Intent(activity, MyPublicAccountListActivity.class);
                        startActivity(intent);
                    } else if (getString(R.string.top_contact).equals(itemStr)) {
                        Intent intent = new Intent(activity, TopContactActivity.class);
                        startActivity(intent);
                    } else if (getString(R.string.enterprise_square).equals(itemStr)) {
                    WeexSDK.getInstance().openWeexActivity(AppConstants.enterpriseSquareUrl);
                    } else if (getString(R.string.enterprise_attention).equals(itemStr)) {
                        WeexSDK.getInstance().openWeexActivity(AppConstants.enterpriseAttentionUrl);
                    } else if (getString(R.string.community_create_enterprise).equals(itemStr)) {
                        Intent mIntent = new Intent(activity,
                                WebViewActivity.class);
                        mIntent.putExtra("url", AppConstants.createEnterpriseUrl);
                        mIntent.putExtra("title",activity.getResources().getString(R.string.now_create_team));
                        activity.startActivity(mIntent);
                    }else if (getString(R.string.mycircle).equals(itemStr)) {
                        ErrorReporter.reportEvent(activity.getApplicationContext(),
                                250026,
                                null, null);
                        // The key is per user, so for username "u1" it is
                        // "u1_sync_personalcontact". While it is unset the user is first asked to
                        // confirm; syncPersonalContacts sets it, so later taps skip the dialog.
                        String syncFlagKey = AccountData.getInstance().getUsername() + "_sync_personalcontact";
                        if (MyApplication.instance.prefHelper.getBoolean(syncFlagKey)) {
                            syncPersonalContacts(activity);
                        } else {
                            BaseStringUtils.showConfirmDialog(activity,
                                    R.string.enter_into_connections_alert,
                                    R.string.confirm, R.string.dialog_cancel, false, new ConfirmCallback() {

                                        @Override
                                        public void onConfirm() {
                                            syncPersonalContacts(activity);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }

                                    });
                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates the OrgHelper for the current user on first use, then clears every section and
     * rebuilds both of them from the stored organizations and the fixed entries. The my-group
     * entry is always the first row.
     */
    public final void refreshOrgList() {
        if (orgHelper == null) {
            orgHelper = new OrgHelper(AccountData.getInstance().getUsername());
        }
        orgList = orgHelper.findAll();
        sectionAdapter.sections.clear();
        listItems = new ArrayList<Object>();
        listItems.add(new String[]{getString(R.string.my_group), ""});
        if (orgList != null) {
            int index = 0;
            // Only organizations whose count parses to more than 0 are listed, and a count that
            // fails to parse drops just that organization. The customer and service organizations
            // get org_Seq MAX_VALUE-2 and MAX_VALUE-1; the others are numbered in order. Example:
            // A(count 3), customer(1), B(0), C(2) gives A=0, customer=MAX_VALUE-2 and C=1, while B
            // is skipped.
            for (int i = 0; i < orgList.size(); i++) {
                try {
                    if (Integer.parseInt(orgList.get(i).count) > 0) {
                        //更改排序
                        Orgnization orgTmp = orgList.get(i);
                        if(getString(R.string.my_customer).equals(orgTmp.enter_name)){
                            orgTmp.org_Seq = Integer.MAX_VALUE-2 ;
                        }else if(getString(R.string.my_service).equals(orgTmp.enter_name)){
                            orgTmp.org_Seq = Integer.MAX_VALUE-1;
                        }else{
                            orgTmp.org_Seq = index++;
                        }
                        if(getString(R.string.my_customer).equals(orgTmp.enter_name)){
                            if(!"0".equals(orgTmp.count))
                                listItems.add(orgList.get(i));
                        }else if(getString(R.string.my_service).equals(orgTmp.enter_name)){
                            if(!"0".equals(orgTmp.count))
                                listItems.add(orgList.get(i));
                        }else{
                            listItems.add(orgList.get(i));
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        // These flags mirror initShortcuts: a value of 1 puts the entry here instead of in the
        // grid.
        if (AppConstants.friendInList == 1) {
            listItems.add(new String[]{getString(R.string.friend), ""});
        }
        if (AppConstants.topContactInList == 1) {
            listItems.add(new String[]{getString(R.string.top_contact), ""});
        }
        listItems.add(new String[]{getString(R.string.public_account), ""});
        listItems.add(new String[]{getString(R.string.enterprise_square), ""});

        if (listItems.size() > 0) {
            groupAdapter = new OrgListAdapter(activity, listItems);
            groupAdapter.editable = true;
            sectionAdapter.addSection(getResources().getString(R.string.community_data_group), groupAdapter);
        }

        // Second section: a single create-enterprise row under its own header.
        createItems = new ArrayList<Object>();
        createItems.add(new String[]{getString(R.string.community_create_enterprise), ""});
        opAdapter = new OrgListAdapter(activity, createItems);
        sectionAdapter.addSection(getResources().getString(R.string.community_op_group), opAdapter);
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
        // Setting the adapter again makes the list show the sections that were just rebuilt.
        if (listView != null) {
            listView.setAdapter(sectionAdapter);
        }
    }

    /**
     * The mainSearchEnabled flag picks the main search or the contact search. Both are started
     * with request code 999 and without a transition animation, and onActivityResult uses that
     * code to end the title's search state.
     */
    public final void openSearch() {
        if(AppConstants.mainSearchEnabled==1){
            Intent mainSearchIntent = new Intent(activity, MainSearchActivity.class);
            startActivityForResult(mainSearchIntent, 999);
            activity.overridePendingTransition(0, 0);
        }else{
            Intent searchIntent = new Intent(activity, ContactSearchActivity.class);
            startActivityForResult(searchIntent, 999);
            activity.overridePendingTransition(0, 0);
        }

    }

    /**
     * Tests whether contacts can be read by querying at most one display name. A null cursor or an
     * empty result counts as unreadable, so a phone with no contacts also gets the failure toast.
     * Whatever the outcome, the per-user sync flag is then set and ConnectionsMainActivity is
     * opened.
     */
    public final void syncPersonalContacts(Context context) {
        String[] select = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME };
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, select, null, null,
                "display_name asc limit 1");
        boolean canRead = false;
        if (cursor != null && cursor.getCount() > 0) {
            canRead = true;
        }
        // The cursor is closed before branching, because only the boolean is needed after this
        // point.
        if (cursor != null) {
            cursor.close();
        }

        if (canRead) {
            AppHelper.syncLocalContacts();
        } else {
            Toast.makeText(context, R.string.read_contact_fail,
                    Toast.LENGTH_SHORT).show();
        }
        String syncFlagKey = AccountData.getInstance().getUsername() + "_sync_personalcontact";
        MyApplication.instance.prefHelper.putBoolean(syncFlagKey, true);
        Intent intent = new Intent(context,
                ConnectionsMainActivity.class);
        context.startActivity(intent);
    }

}
