/*
 * Builds an app-center screen with an auto-scrolling ad banner, a row of app categories, the
 * user's own apps in collapsible lists grouped by category, and a list of recommended apps.
 * setValues loads each section from a local cache when its stored update time is less than 24
 * hours old. Otherwise it fetches the section from the network on a background thread, writes the
 * result to the cache, and posts a message to mUIHandler or mHandler so the views are rebuilt on
 * the main thread. The two handlers reuse the same integers for different message names, so which
 * method runs depends on which handler receives a code. Broadcasts for app, enterprise and company
 * changes, and app-notification callbacks, re-run setValues, refetch data or rebuild the app
 * lists; onDestroy removes those registrations.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.appad.widget.CircleFlowIndicator;
import com.ralreno.appad.widget.ViewFlow;
import com.ralreno.core.util.DateUtil;
import com.ralreno.core.util.ImageUtil;
import com.ralreno.core.util.StringUtils;
import com.ralreno.oncon.activity.enterprise.EnterpriseBusiOpenActivity;
import com.ralreno.oncon.activity.enterprise.EnterpriseValidateActivity;
import com.ralreno.oncon.adapter.AppCenterAdImageAdapter;
import com.ralreno.oncon.adapter.AppCenterRecommedAdapter;
import com.ralreno.oncon.adapter.MyAppAdapter;
import com.ralreno.oncon.application.AppUtil;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.barcode.core.CaptureActivity;
import com.ralreno.oncon.controller.AccountController;
import com.ralreno.oncon.controller.AppController;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.AppsRecommendData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppNotiData;
import com.ralreno.oncon.data.db.AllAppHelper;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.ralreno.oncon.data.db.MyAppHelper;
import com.ralreno.oncon.listener.AppNotiListener;
import com.ralreno.oncon.net.NetInterface;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;
import com.ralreno.oncon.net.NetInterfaceWithUI;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.SimpleLinearLayoutDivisionEntry;
import com.ralreno.oncon.widget.SimpleLinearLayoutEntry;
import com.ralreno.onconference.util.Log;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity that owns all section state in its fields; background loaders assign the list fields,
 * and handler callbacks on the main thread read them to build views.
 */
public class AppCenterNewActivity extends BaseActivity implements View.OnTouchListener, AppNotiListener, AdapterView.OnItemClickListener {

    // 刷新应用列表
    private static final int REFRESH_ADAPTER = 2;

    // 获取应用中心广告
    private AppCenterAdImageAdapter appAdAdapter;
    private ViewFlow viewFlow;

    private TextView tv_name; // 组织名，公司名，或我的应用

    // 广播接收
    private OnNotiReceiver _OnNotiReceiver_MyAppChanged;
    private OnNotiReceiver _OnNotiReceiver_MyEnterChanged;
    private OnNotiReceiver _OnNotiReceiver_MyCommanyChanged;
    // 添加应用列表
    private LinearLayout appcenterappLayout;
    //应用分类列表
    private LinearLayout appclasslistLayout;
    //应用分类展示区
    private LinearLayout app_class_layout;

    //单个应用布局参数
    private LinearLayout.LayoutParams commParams;
    //广告轮播图下面的圈
    private LinearLayout circle_layout;

    //为你推荐
    private ListView recommend_ELV;
    private LinearLayout app_recommend_layout;

    private AppController mAppController;

    private AllAppHelper mAllAppHelper;
    private ArrayList<AppClassData> mAppClassList;
    private ArrayList<AppAdData> mAppAdList;
    //为你推荐
    private ArrayList<AppsRecommendData> mAppsRecommendList;
    private AppCenterRecommedAdapter appCenterRecommedAdapter;

    /**
     * Last uncategorised app list returned by mAppController in refreshApp; its contents are
     * copied into needList before being shown.
     */
    private List<Object> appList;

    /**
     * Backing list handed to MyAppAdapter when there are no categories; setValues and refreshApp
     * clear and refill this same instance instead of replacing it.
     */
    private List<Object> needList;

    /**
     * Enterprise code read from preferences, with null mapped by repNull; an empty code or "9999"
     * is handled as the guest case in onClick, addListItem and validEnterOpen.
     */
    private String enter_code;
    private String empid;
    private String enter_name;

    /**
     * App-notification records keyed by app id, passed to every MyAppAdapter; refreshApp replaces
     * this map with the controller's copy on each rebuild.
     */
    private HashMap<String, PersonAppNotiData> notis = new HashMap<String, PersonAppNotiData>();

    /**
     * The order matters: views must be bound before setValues touches them, needList and
     * mAppController must exist before setValues clears and uses them, and setListeners runs last
     * so its touch-listener loop sees lists that setValues built from cache.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        mAppController = new AppController(this);
        needList = new ArrayList<Object>();
        initViews();
        setValues();
        setListeners();
    }

    public void initContentView() {
        setContentView(R.layout.activity_new_app_centre);
    }

    public void initViews() {
        tv_name = (TextView) findViewById(R.id.appcentre_org_name);
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        circle_layout = (LinearLayout) findViewById(R.id.circle_layout);
        appcenterappLayout = (LinearLayout) findViewById(R.id.appcenterappLayout);
        appclasslistLayout = (LinearLayout) findViewById(R.id.appclasslistLayout);
        app_recommend_layout = (LinearLayout) findViewById(R.id.app_recommend_layout);
        recommend_ELV = (ListView) findViewById(R.id.recommend_ELV);
        //添加右键菜单
        recommend_ELV.setOnCreateContextMenuListener(this);
        recommend_ELV.setOnItemClickListener(this);
        // Wrap-content parameters used only when adding the single uncategorised app list in
        // refreshApp.
        commParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        app_class_layout = (LinearLayout) findViewById(R.id.app_class_layout);
    }

    /**
     * Re-entrant loader: onCreate calls it, and so do app-change, enterprise-change and
     * company-list updates. Cache helpers are created once per activity for the current username,
     * while enterprise code, employee id and name are re-read from preferences on every call.
     */
    public void setValues() {
        //新建公司表
        if (companyListHelper == null) {
            companyListHelper = new CompanyListHelper(AccountData.getInstance().getUsername());
        }

        if (mAllAppHelper == null) {
            mAllAppHelper = new AllAppHelper(AccountData.getInstance().getUsername());
        }
        enter_code = StringUtils.repNull(MyApplication.getInstance().mPreferencesMan
                .getEnterCode());
        empid = StringUtils.repNull(MyApplication.getInstance().mPreferencesMan
                .getEmpId());
        // Clears the shared backing list before addListItem may rebuild the app lists from cache.
        needList.clear();
        enter_name = StringUtils.repNull(MyApplication.getInstance().mPreferencesMan
                .getEnterName());
        // 初始化广告
        mUIHandler.obtainMessage(MESSAGE_UPDATE_COMPANY_LIST).sendToTarget();

        // Runs synchronously: with a fresh cache it builds the app lists right away, and otherwise
        // it starts a server request whose reply later triggers refreshApp.
        addListItem();

        // Each of these three loaders picks cache or network on its own, using its own stored
        // update time.
        createADThread();
        createClassThread();
        createAppRecommendThread();
    }

    /**
     * Starts a worker thread that runs GetAppRunnable, which prepares its own Looper before
     * calling the controller.
     */
    private void getAppListFromServer() {
        new Thread(new GetAppRunnable()).start();
    }

    /**
     * Rebinds the banner to mAppAdList. If no list has been loaded yet, one empty AppAdData is
     * inserted so the ViewFlow still has a page to show.
     */
    private void initAppAd() {

        // 初始化应用广告
        if (mAppAdList == null) {
            mAppAdList = new ArrayList<AppAdData>();
            AppAdData appDefault = new AppAdData();
            mAppAdList.add(appDefault);
        }

        appAdAdapter = new AppCenterAdImageAdapter(this, mAppAdList);
        viewFlow.setAdapter(appAdAdapter);
        // The dot indicator, page buffer and 5-second auto flow are only set up when there are at
        // least two ads; a single ad or the placeholder shows as a still page with the dots
        // hidden.
        if (mAppAdList.size() > 1) {
            circle_layout.setVisibility(View.VISIBLE);
            // 设置总页数
            viewFlow.setmSideBuffer(mAppAdList.size());
            // flowindic
            CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
            viewFlow.setFlowIndicator(indic);
            // 自动滚动时间
            viewFlow.setTimeSpan(5000L);
            // 当前页
            viewFlow.setSelection(3000);
            // begin
            viewFlow.startAutoFlowTimer(); // 启动自动播放
        } else {
            circle_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds every app list inside appcenterappLayout. If personAppCateg is null, categories are
     * read from mAppController; they are then sorted, and either one uncategorised list or one
     * header plus one list per non-empty category is added.
     */
    private void refreshApp(ArrayList<PersonAppCategoryData> personAppCateg) {
        enter_name = StringUtils.repNull(MyApplication.getInstance().mPreferencesMan
                .getEnterName());
        // A null argument means "reload from cache"; handler refreshes pass null, while
        // addListItem passes the categories it already read.
        if (personAppCateg == null) { //该公司的所有应用分类
            // 获得应用分类
            personAppCateg = mAppController.getAllviewListCategory();
        }
        // 根据分类ID从小到大排列
        Collections.sort(personAppCateg, new SortByCategoryId());
        //个人应用的消息提示
        notis = mAppController.getAppNoti();
        // 清除原数据
        appcenterappLayout.removeAllViews();

        // No categories: all apps for this enterprise code and employee id, with a null category,
        // go into one ExpandableListView.
        if (personAppCateg == null || personAppCateg.size() <= 0) { //个人应用
            appList = mAppController.getPersonApps(enter_code, empid, null);
            // With no apps, the layout stays empty after removeAllViews above.
            if (appList == null || appList.size() <= 0) {
            } else {
                needList.clear();
                needList.addAll(appList);
                ExpandableListView elv = getExpandableListView();
                appcenterappLayout.addView(elv, commParams);
                MyAppAdapter adapter = new MyAppAdapter(this, needList, elv, notis);

                elv.setAdapter(adapter);
                // Collapses any expanded group on the new adapter, so every group starts closed.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (elv.isGroupExpanded(i)) {
                        elv.collapseGroup(i);
                    }
                }

                // The list gets a fixed height of one 91dp row per group minus a 1dp divider. For
                // example, if convertDipToPx gives 182 for 91 and 2 for 1, then 3 groups give
                // 3*182-2 = 544 px.
                ViewGroup.LayoutParams params = elv.getLayoutParams();
                //应用展示高度
                int totallength = elv.getExpandableListAdapter().getGroupCount() * ImageUtil.convertDipToPx(this, 91);
                int driverlength = ImageUtil.convertDipToPx(this, 1);
                params.height = totallength - driverlength;
                elv.setLayoutParams(params);
            }

        } else {
            // Only the category id and name are copied into a fresh object; its id is the key used
            // to query that category's apps.
            for (PersonAppCategoryData personApp : personAppCateg) {
                PersonAppCategoryData personAppGroup = new PersonAppCategoryData();
                personAppGroup.categoryId = personApp.categoryId;
                personAppGroup.categoryName = personApp.categoryName;
                // This local appList shadows the field of the same name, so the field keeps
                // whatever the uncategorised branch last stored.
                List<Object> appList = mAppController.getPersonApps(enter_code,
                        empid, personAppGroup.categoryId);
                // Categories with no apps get neither a header nor a list.
                if (appList.size() > 0) {
                    SimpleLinearLayoutDivisionEntry tv = new SimpleLinearLayoutDivisionEntry(this);
                    // A blank category name falls back to the appcentermyoffic string resource.
                    String categoryName = StringUtils.isNull(personAppGroup.categoryName) ? this.getResources().getString(R.string.appcentermyoffic) : personAppGroup.categoryName;
                    tv.setTvString(categoryName);
                    appcenterappLayout.addView(tv);

                    ExpandableListView elv = getExpandableListView();
                    appcenterappLayout.addView(elv);
                    MyAppAdapter myappCategory = new MyAppAdapter(this, appList,
                            elv, notis);
                    elv.setAdapter(myappCategory);
                    for (int i = 0; i < myappCategory.getGroupCount(); i++) {
                        if (elv.isGroupExpanded(i)) {
                            elv.collapseGroup(i);
                        }
                    }
                    ViewGroup.LayoutParams params = elv.getLayoutParams();
                    //应用展示高度
                    int height = ImageUtil.convertDipToPx(this, 90);
                    // Same height rule as the uncategorised list: groups × 91dp minus 1dp. The
                    // 90dp value just above is not used.
                    int totallength = elv.getExpandableListAdapter().getGroupCount() * ImageUtil.convertDipToPx(this, 91);
                    int driverlength = ImageUtil.convertDipToPx(this, 1);
                    params.height = totallength - driverlength;
                    elv.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * 初始化应用分类
     */
    private void initAppClass() {
        // Shows the category strip only when mAppClassList has entries. The strip is emptied
        // before rebuilding, so repeated success messages do not stack duplicate items.
        if (mAppClassList != null && mAppClassList.size() > 0) {
            app_class_layout.setVisibility(View.VISIBLE);
            appclasslistLayout.removeAllViews();
            //添加应用分类View
            for (int i = 0; i < mAppClassList.size(); i++) {
                final AppClassData tempClassData = mAppClassList.get(i);
                // Each item is a LinearLayout a quarter of the screen wide, made by
                // getAppClassLinearLayout.
                LinearLayout child = getAppClassLinearLayout(tempClassData, i);
                // This listener replaces the activity-wide listener that getAppClassLinearLayout
                // set, because a View holds only one click listener.
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Enterprise code and employee id are refreshed from preferences on each
                        // tap, before MoreAppByClassActivity is opened with the category name.
                        enter_code = StringUtils.repNull(MyApplication.getInstance().mPreferencesMan
                                .getEnterCode());
                        empid = StringUtils.repNull(MyApplication.getInstance().mPreferencesMan
                                .getEmpId());
                        Bundle b = new Bundle();
                        b.putString("name", tempClassData.name);
                        Intent intent = new Intent(AppCenterNewActivity.this, MoreAppByClassActivity.class);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                });
                appclasslistLayout.addView(child);

                //添加一个分割线
                if (mAppClassList.size() > 1 && i != mAppClassList.size() - 1) {
                    //间隔
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                    // A divider 1 px wide with 5 px top and bottom margins goes between items but
                    // not after the last; with 3 categories, 2 dividers are added.
                    params1.setMargins(0, 5, 0, 5);
                    LinearLayout linearLayout1 = new LinearLayout(this);
                    linearLayout1.setLayoutParams(params1);
                    linearLayout1.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout1.setBackgroundResource(R.color.list_division);
                    appclasslistLayout.addView(linearLayout1);
                }

            }
        } else {
            // A null or empty category list hides the whole category section.
            app_class_layout.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化为你推荐
     */
    private void initAppRecommend() {

        // Rebinds the recommend list when mAppsRecommendList has items, and hides the section for
        // a null or empty list, which is what the failure path in getAppRecommendFromNet leads to.
        if (mAppsRecommendList != null && mAppsRecommendList.size() > 0) {
            app_recommend_layout.setVisibility(View.VISIBLE);
            appCenterRecommedAdapter = new AppCenterRecommedAdapter(this, mAppsRecommendList);
            recommend_ELV.setAdapter(appCenterRecommedAdapter);
            recommend_ELV.setOnItemClickListener(this);
            ViewGroup.LayoutParams params = recommend_ELV.getLayoutParams();
            // Height is item count × the listviewmeasure_recommendlength dimension plus 10 px. For
            // example, 4 items at 120 px give 490 px.
            params.height = (int) (recommend_ELV.getCount() * getResources().getDimension(R.dimen.listviewmeasure_recommendlength)) + 10;
            recommend_ELV.setLayoutParams(params);
        } else {
            app_recommend_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Registers three OnNotiReceivers, each for one action and each routing to finishNoti, and
     * registers this activity for app-notification callbacks; onDestroy undoes all four
     * registrations.
     */
    public void setListeners() {
        // 注册广播收消息
        _OnNotiReceiver_MyAppChanged = new OnNotiReceiver();
        _OnNotiReceiver_MyAppChanged.addNotiListener(
                "ONCON_MYAPP_CHANGEED", this);
        IntentFilter intentFilter = new IntentFilter(
                "ONCON_MYAPP_CHANGEED");
        registerReceiver(_OnNotiReceiver_MyAppChanged, intentFilter);

        //注册登录公司后开启服务的广播
        _OnNotiReceiver_MyEnterChanged = new OnNotiReceiver();
        _OnNotiReceiver_MyEnterChanged.addNotiListener(
                "ONCON_MYENTER_CHANGEED", this);
        IntentFilter intentFilter2 = new IntentFilter(
                "ONCON_MYENTER_CHANGEED");
        registerReceiver(_OnNotiReceiver_MyEnterChanged, intentFilter2);

        //注册重新选择公司后开启服务的广播
        _OnNotiReceiver_MyCommanyChanged = new OnNotiReceiver();
        _OnNotiReceiver_MyCommanyChanged.addNotiListener(
                "ONCON_MYCOMMANY_CHANGEED", this);
        IntentFilter intentFilter3 = new IntentFilter(
                "ONCON_MYCOMMANY_CHANGEED");
        registerReceiver(_OnNotiReceiver_MyCommanyChanged, intentFilter3);

        //为应用列表设置触摸监听
        int viewcount = appcenterappLayout.getChildCount();
        // Only ExpandableListViews already in appcenterappLayout get the touch listener; lists
        // built later by refreshApp are new views and do not get it.
        for (int i = 0; i < viewcount; i++) {
            if (appcenterappLayout.getChildAt(i) instanceof ExpandableListView) {
                if (appcenterappLayout.getChildAt(i) != null)
                    appcenterappLayout.getChildAt(i).setOnTouchListener(this);
            }
        }

        // Makes recvAppNoti and delAppNoti receive app-notification updates under the
        // LISTENER_APP_NOTI key.
        MyApplication.getInstance().addListener(
                "LISTENER_APP_NOTI", this);
    }

    /**
     * Consumes only the back key. When MyAppAdapter.expand is set, back collapses the app lists;
     * otherwise it sends the app to the background through AppUtil. Other keys return false
     * without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean superBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 收缩还原ELV
            int viewcount = appcenterappLayout.getChildCount();
            if (viewcount > 0) {
                // The flag is read once before the loop, so after the first list clears
                // MyAppAdapter.expand, the remaining lists are still collapsed in the same pass.
                boolean expanded = MyAppAdapter.expand;
                // 判断应用列表中是否展开
                for (int i = 0; i < viewcount; i++) {
                    if (appcenterappLayout.getChildAt(i) instanceof ExpandableListView) {
                        // 展开状态下退出时应隐藏组内应用
                        if (expanded) {
                            if (appcenterappLayout.getChildAt(i) != null) {
                                if (((ExpandableListView) appcenterappLayout.getChildAt(i)).getExpandableListAdapter() != null) {
                                    for (int groupIndex = 0; groupIndex < ((ExpandableListView) appcenterappLayout.getChildAt(i)).getExpandableListAdapter().getGroupCount(); groupIndex++) {
                                        if (((ExpandableListView) appcenterappLayout.getChildAt(i)).isGroupExpanded(groupIndex)) {
                                            ((ExpandableListView) appcenterappLayout.getChildAt(i)).collapseGroup(groupIndex);
                                        }
                                    }
                                    // Clearing the shared flag makes the next back press take the
                                    // background path.
                                    MyAppAdapter.expand = false;
                                } else {
                                    // 返回系统桌面
                                    AppUtil.toBackground(this);
                                }
                            } else {
                                AppUtil.toBackground(this);
                            }
                        } else {
                            // When nothing is expanded, AppUtil.toBackground is called once for
                            // each ExpandableListView child.
                            AppUtil.toBackground(this);
                        }
                    }
                }
            } else {
                // 返回系统桌面
                AppUtil.toBackground(this);
            }
            // Back is reported as handled in every branch, so the activity is not finished by the
            // default back handling.
            superBack = true;
        }
        return superBack;
    }

    /**
     * The null checks cover the case where setListeners never ran; each receiver registered there
     * is unregistered here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (_OnNotiReceiver_MyAppChanged != null) {
            unregisterReceiver(_OnNotiReceiver_MyAppChanged);
        }

        if (_OnNotiReceiver_MyEnterChanged != null) {
            unregisterReceiver(_OnNotiReceiver_MyEnterChanged);
        }

        if (_OnNotiReceiver_MyCommanyChanged != null) {
            unregisterReceiver(_OnNotiReceiver_MyCommanyChanged);
        }
        MyApplication.getInstance().removeListener(
                "LISTENER_APP_NOTI", this);
    }

    /**
     * Orders categories ascending by the natural order of categoryId. It casts without checks, so
     * the list passed to Collections.sort must hold only PersonAppCategoryData.
     */
    class SortByCategoryId implements Comparator {

        public int compare(Object o1, Object o2) {
            PersonAppCategoryData s1 = (PersonAppCategoryData) o1;
            PersonAppCategoryData s2 = (PersonAppCategoryData) o2;
            return s1.categoryId.compareTo(s2.categoryId);
        }
    }

    /**
     * Dispatches on the broadcast action that OnNotiReceiver forwards; each action is matched
     * independently.
     */
    @Override
    public void finishNoti(String action) {
        super.finishNoti(action);
        if ("ONCON_MYAPP_CHANGEED".equals(action)) {
            // Resets the shared expand flag before setValues rebuilds the lists, so back handling
            // matches the new, collapsed lists.
            MyAppAdapter.expand = false;
            setValues();
        }

        if ("ONCON_MYENTER_CHANGEED".equals(action)) {
            // Without a bound phone number, the enterprise-change broadcast does nothing.
            if (!StringUtils.isNull(AccountData.getInstance().getBindphonenumber())) {
                new Thread(new GetAppAdRunnable()).start();
                new Thread(new GetClassAppRunnable()).start();
                new Thread(new GetAppRunnable()).start();

                // 启动同步服务并主动同步
                AppUtil.startSynService();
                // 拉取最新通信录
                AccountController.syncDepRoomRelation(this);

                setValues();
            }
        }

        // A company change refetches the company list; a success reply reaches mHandler as
        // MESSAGE_UPDATE_COMPANY_LIST.
        if ("ONCON_MYCOMMANY_CHANGEED".equals(action)) {
            // 获取企业列表
            getCompanyListFromServer();
        }
    }

    // 触摸事件不做处理
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets every touch continue to the list's own handling.
        return false;
    }

    /**
     * Handles clicks on the two title-bar buttons and the organisation-name view; other ids fall
     * through to the base handling only.
     */
    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        if (arg0.getId() == R.id.common_title_TV_right) { //扫一扫
            Intent intent = new Intent(AppCenterNewActivity.this, CaptureActivity.class);
            startActivity(intent);
            return;
        } else if (arg0.getId() == R.id.appcentre_org_name) { //去选择企业
            // 当前用户是游客则进入EnterpriseValidateActivity，否则跳转到选择企业的界面
            if (StringUtils.isNull(enter_code)
                    || "9999".equals(enter_code)) {
                // Records an analytics event with the username and bound phone number before
                // opening enterprise validation.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("用户名", AccountData.getInstance().getUsername()); // 用户名
                map.put("用户电话号码", AccountData.getInstance().getBindphonenumber()); // 用户电话号码
                MobclickAgent.onEvent(AppCenterNewActivity.this, "enter_register_now", map); // 游客模式点击企业管理注册事件
                Intent i = new Intent(AppCenterNewActivity.this,EnterpriseValidateActivity.class);
                startActivity(i);
            } else {
                // 跳转到选择企业的界面
                Intent intent = new Intent(AppCenterNewActivity.this,ChooseOrganizationActivity.class);
                startActivity(intent);
            }
        } else if (arg0.getId() == R.id.common_title_TV_left) {
            // 获取企业列表
            getCompanyListFromServer();
        }
    }

    /**
     * Redraws existing app lists in place, without rebuilding them, and only while
     * MyAppAdapter.expand is set; the activity argument is not read.
     */
    private void refeshAdapter(AppCenterNewActivity theActivity) {
        int viewcount = appcenterappLayout.getChildCount();
        for (int i = 0; i < viewcount; i++) {
            if (appcenterappLayout.getChildAt(i) instanceof ExpandableListView) {
                if (MyAppAdapter.expand) {
                    if (appcenterappLayout.getChildAt(i) != null) {
                        if (((ExpandableListView) appcenterappLayout.getChildAt(i)).getExpandableListAdapter() != null) {
                            ((BaseExpandableListAdapter) ((ExpandableListView) appcenterappLayout.getChildAt(i)).getExpandableListAdapter()).notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Queries enterprise business status only for a real enterprise code (non-empty and not
     * "9999") whose preference is not yet marked open. The reply is posted to mHandler as
     * M1_BUSI_OPEN.
     */
    private void validEnterOpen() {
        if (!StringUtils.isNull(enter_code) && !enter_code.equals("9999")) {
            boolean isEnterOpen = MyApplication.getInstance().mPreferencesMan
                    .isEnterOpen();
            if (!isEnterOpen) {
                NetInterfaceWithUI ni = new NetInterfaceWithUI(this, new NetInterfaceWithUI.NetInterfaceListener() {
                    public void finish(NetInterfaceStatusDataStruct niStatusData) {
                        mHandler.obtainMessage(M1_BUSI_OPEN, niStatusData).sendToTarget();
                    }
                });
                ni.setShowDialog(false);
                ni.setMessage(this.getString(R.string.qry_busi_open));
                ni.setCancelable(false);
                ni.m1_busi_open(AccountData.getInstance().getBindphonenumber());
            }
        }
    }

    /**
     * Parses the notification and triggers a rebuild only when the app id is new or its num count
     * differs, so repeated identical notifications cause no redraw.
     */
    @Override
    public void recvAppNoti(String app_id, String content) {
        PersonAppNotiData panData = PersonAppNotiData.parse(app_id, content);
        // 未记录或数量有变化
        if (!notis.containsKey(app_id) || (notis.get(app_id).num != panData.num)) {
            // REFRESH_ADAPTER sent to mHandler lands in its refreshApp(null) case, which reloads
            // notis from mAppController, replacing this map.
            notis.put(app_id, panData);
            mHandler.sendEmptyMessage(REFRESH_ADAPTER);
        }
    }

    /**
     * Removes the record and triggers a rebuild only if the app id was present.
     */
    @Override
    public void delAppNoti(String app_id) {
        if (notis.containsKey(app_id)) {
            notis.remove(app_id);
            mHandler.sendEmptyMessage(REFRESH_ADAPTER);
        }
    }

    /**
     * 我的企业
     */
    private ArrayList<CompanyData> companyDatas;
    /**
     * Company cache for the current username, created in setValues and rewritten in full by
     * mHandler when a company list arrives.
     */
    private CompanyListHelper companyListHelper;

    /**
     * Opens the tapped recommendation in WebViewActivity. The position indexes mAppsRecommendList
     * directly, which works because that list is the one given to the adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.recommend_ELV) {
            if (mAppsRecommendList != null) {
                AppsRecommendData appRecommed = mAppsRecommendList.get(position);
                if (appRecommed != null) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("launch", 14);
                    intent.putExtra("url", appRecommed.webpageurl);
                    intent.putExtra("title", appRecommed.name);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 获取企业列表
     */
    public void getCompanyListFromServer() {
        // Requests the company list through NetInterfaceWithUI. The reply is stored in
        // companyDatas whatever its status, but only status "0" sends MESSAGE_UPDATE_COMPANY_LIST
        // to mHandler.
        try {
            NetInterfaceWithUI ni = new NetInterfaceWithUI(this, new NetInterfaceWithUI.NetInterfaceListener() {
                public void finish(NetInterfaceStatusDataStruct niStatusData) {
                    String status = niStatusData.getStatus();
                    companyDatas = (ArrayList<CompanyData>) niStatusData.getObj();
                    if ("0".equals(status)) {
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_UPDATE_COMPANY_LIST;
                        mHandler.sendMessage(msg);
                    }
                }
            });
            ni.get_company_list();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Main-thread handler for network replies and refresh requests; it reaches the activity
     * through a WeakReference.
     */
    private class UIHandler extends Handler {
        WeakReference<AppCenterNewActivity> mActivity;

        UIHandler(AppCenterNewActivity activity) {
            mActivity = new WeakReference<AppCenterNewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final AppCenterNewActivity theActivity = mActivity.get();
            switch (msg.what) {
                // Marks the enterprise as open when audit is "2" and flag is "1". When audit is
                // "2" and flag is "0", it opens EnterpriseBusiOpenActivity only for an admin
                // (isadmin "1").
                case M1_BUSI_OPEN: {
                    NetInterfaceStatusDataStruct niStatusData = (NetInterfaceStatusDataStruct) msg.obj;
                    try {
                        String status = niStatusData.getStatus();
                        if ("0".equals(status)) {
                            JSONObject jsonObj = (JSONObject) niStatusData
                                    .getObj();
                            if (jsonObj != null && jsonObj.has("audit")) {
                                String audit = jsonObj.getString("audit");
                                if ("2".equals(audit) && jsonObj.has("flag")) {
                                    String flag = jsonObj.getString("flag");
                                    if ("1".equals(flag)) {
                                        MyApplication.getInstance().mPreferencesMan
                                                .setEnterOpen(true);
                                    } else if ("0".equals(flag)) {
                                        if (jsonObj.has("isadmin")) {
                                            String isadmin = jsonObj
                                                    .getString("isadmin");
                                            if ("1".equals(isadmin)) {
                                                theActivity
                                                        .startActivity(new Intent(
                                                                theActivity,
                                                                EnterpriseBusiOpenActivity.class));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Missing keys, cast failures and other JSON errors are logged; no
                        // preference change or navigation happens.
                        Log.e("com.myyule.android", e.getMessage(), e);
                    }
                    break;
                }
                // Reached by REFRESH_ADAPTER from recvAppNoti and delAppNoti.
                case REFRESH_ADAPTER:
                    refreshApp(null);
                    break;
                // 公司列表
                case MESSAGE_UPDATE_COMPANY_LIST:
                    // A non-null list replaces every cached company, then refetches ads,
                    // categories, personal apps and recommendations, and reloads the screen; a
                    // null list shows the no_company toast.
                    if (theActivity.companyDatas != null) {
                        theActivity.companyListHelper.delAll();
                        for (int i = 0; i < theActivity.companyDatas.size(); i++) {
                            theActivity.companyListHelper.insertCompany(
                                    theActivity.companyDatas.get(i));
                        }
                        new Thread(new GetAppAdRunnable()).start();
                        new Thread(new GetClassAppRunnable()).start();
                        new Thread(new GetAppRunnable()).start();
                        getAppRecommendFromNet();
                        // setValues posts MESSAGE_UPDATE_COMPANY_LIST to mUIHandler, not to
                        // mHandler, so this case does not run again because of it.
                        setValues();

                    } else {
                        theActivity.toastToMessage(R.string.no_company);
                    }
                    break;
                // Also reached by MESSAGE_REFRESH_APP_LIST from getAppFromServer, since both
                // constants are 4; either way the app lists are rebuilt from cache.
                case MESSAGE_GET_APP_RECOMMEND_SUCCESS:
                    refreshApp(null);
                    break;
                default:
                    break;
            }
        }
    }

    //获取广告信息
    class GetAppAdRunnable implements Runnable {
        @Override
        public void run() {
            // The worker thread is given a Looper so the controller call can use Handlers on it.
            // Looper.loop() does not return until the looper is quit, so the looper is quit once
            // the messages queued by the call have run.
            Looper.prepare();
            // Fetches app ads for the current username; the second argument is passed as true.
            AccountController.getAppAd(AccountData.getInstance().getUsername(), true);
            quitLooperWhenIdle();
            Looper.loop();
        }
    }

    //获取个人应用
    class GetAppRunnable implements Runnable {
        /**
         * Worker that fetches personal apps through the controller. Like the ad worker, it needs a
         * Looper on this thread and quits it once the queued work has run.
         */
        public void run() {
            Looper.prepare();
            // These empty strings shadow the activity's enter_code and empid, so the request never
            // carries the stored enterprise code or employee id.
            String enter_code = "";
            String empid = "";
            AccountController.getPerAppVersion3(AccountData.getInstance().getUsername(), AccountData
                    .getInstance().getBindphonenumber(), enter_code, empid);
            quitLooperWhenIdle();
            Looper.loop();
        }
    }

    //获取分类应用
    class GetClassAppRunnable implements Runnable {
        /**
         * Worker that fetches app categories with empty strings for the two middle arguments and
         * true for the last.
         */
        public void run() {
            Looper.prepare();
            AccountController.getAppClass(AccountData.getInstance().getUsername(), AccountData
                    .getInstance().getBindphonenumber(), "", "", true);
            quitLooperWhenIdle();
            Looper.loop();
        }
    }


    /**
     * Posts a quit request behind whatever the controller call already queued on this thread's
     * Looper. Earlier messages run first; Looper.quit then stops loop() and drops any messages
     * still pending, including delayed ones.
     */
    private static void quitLooperWhenIdle() {
        final Looper looper = Looper.myLooper();
        new Handler(looper).post(new Runnable() {
            public void run() {
                looper.quit();
            }
        });
    }

    /**
     * Handler created during activity construction, so it is tied to the main Looper; background
     * loaders post here to rebuild views on that thread.
     */
    private class AppUIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_GET_APP_CLASS_SUCCESS:
                    initAppClass();
                    break;
                case MESSAGE_GET_APP_AD_SUCCESS:
                    initAppAd();
                    break;
                // MESSAGE_GET_APP_AD_FAIL also has the value 3, so a failed ad fetch lands here as
                // well and redisplays the current ads or the placeholder.
                case MESSAGE_UPDATE_COMPANY_LIST:
                    initAppAd();
                    break;
                case MESSAGE_GET_APP_RECOMMEND_SUCCESS:
                    initAppRecommend();
                    break;
            }
        }
    }

    /**
     * Builds a bare ExpandableListView with no group indicator or divider; refreshApp replaces
     * these wrap-content params with a fixed height after the adapter is set.
     */
    private ExpandableListView getExpandableListView() {
        ExpandableListView elv = new ExpandableListView(this);
        elv.setBackgroundResource(R.color.white);
        elv.setCacheColorHint(getResources().getColor(R.color.black));
        elv.setGroupIndicator(null);
        elv.setSelector(R.color.black);
        elv.setDivider(null);
        elv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return elv;
    }

    /**
     * The item width is a quarter of screenWidth, so four categories fill one screen width; for
     * example, 1080 px gives 270 px per item.
     */
    private LinearLayout getAppClassLinearLayout(final AppClassData tempClassData, int i) {
        LinearLayout.LayoutParams params = new
                LinearLayout.LayoutParams(screenWidth / 4, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(params);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(R.drawable.app_item_bg);
        linearLayout.setOnClickListener(this);

        SimpleLinearLayoutEntry sle = new SimpleLinearLayoutEntry(tempClassData, this);
        linearLayout.addView(sle);

        return linearLayout;
    }

    /**
     * 获取应用广告数据逻辑
     */

    public void createADThread() {
        // Uses cached ads when the stored ad update time is under a day old, and fetches from the
        // network when the time is missing or older.
        String upd_time = mAllAppHelper.findADUpdateTime();
        Date updTime = null;
        if (StringUtils.isNull(upd_time)) {
            getAppADFromNet();
        } else {
            // Always true here, because the empty case was handled above.
            if (!StringUtils.isNull(upd_time)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    updTime = sdf.parse(upd_time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // 24*60*60*1000 = 86,400,000 ms. A cache stamped 25 hours ago is past this limit
                // and is refetched; one stamped 2 hours ago is read from the database.
                if (System.currentTimeMillis() - updTime.getTime() > 24 * 60 * 60 * 1000) {
                    getAppADFromNet();
                } else {
                    // The old list is emptied before the field is pointed at the cached list, then
                    // initAppAd rebinds the banner.
                    ArrayList<AppAdData> appAdList = mAllAppHelper.findAppCenterAD();
                    if (mAppAdList != null) {
                        mAppAdList.clear();
                    }
                    mAppAdList = appAdList;
                    mUIHandler.obtainMessage(MESSAGE_GET_APP_AD_SUCCESS).sendToTarget();
                }
            }
        }
    }

    /**
     * Runs the ad request on a plain thread. NetInterface returns its status directly, so the list
     * and cache are updated on this thread before a message is posted.
     */
    private void getAppADFromNet() {
        new Thread(new Runnable() {
            public void run() {
                String enterCode = MyApplication.getInstance().mPreferencesMan
                        .getEnterCode();
                NetInterface ni = new NetInterface(AppCenterNewActivity.this);
                NetInterfaceStatusDataStruct niStatusData = ni.get_adList(enterCode, "100");
                String status = niStatusData.getStatus();
                if ("0".equals(status)) {
                    try {
                        // The field is replaced on the worker thread; initAppAd reads it later on
                        // the main thread after the success message.
                        mAppAdList = (ArrayList<AppAdData>) niStatusData.getObj();
                        // The cached ads are deleted on success even when the new list is empty,
                        // so an empty reply clears the cache.
                        mAllAppHelper.delAppAd();
                        if (mAppAdList != null && mAppAdList.size() > 0) {
                            for (AppAdData data : mAppAdList) {
                                mAllAppHelper.addAppAd(data);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("com.myyule.android", e.getMessage(), e);
                    } finally {
                        // Posted from finally, so a cache write error still refreshes the banner
                        // with whatever mAppAdList holds.
                        mUIHandler.obtainMessage(MESSAGE_GET_APP_AD_SUCCESS).sendToTarget();
                    }
                } else {
                    mUIHandler.obtainMessage(MESSAGE_GET_APP_AD_FAIL).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Codes overlap in value: 2 is both ad success and REFRESH_ADAPTER, 3 is company list and ad
     * failure, 4 is app-list refresh and recommend success, and 1 is class success and
     * M1_BUSI_OPEN. The handler that receives a code decides its meaning.
     */
    private static final int MESSAGE_GET_APP_AD_SUCCESS = 2;
    private static final int MESSAGE_UPDATE_COMPANY_LIST = 3;
    private static final int MESSAGE_GET_APP_AD_FAIL = 3;
    private static final int MESSAGE_REFRESH_APP_LIST = 4;
    private static final int MESSAGE_GET_APP_RECOMMEND_SUCCESS = 4;
    private static final int MESSAGE_GET_APP_CLASS_SUCCESS = 1;

    private static final int M1_BUSI_OPEN = 1;

    /**
     * Handles busi-open replies, company lists and app-list refreshes.
     */
    private UIHandler mHandler = new UIHandler(this);
    /**
     * Handles the section-loaded messages from the cache and network loaders.
     */
    private AppUIHandler mUIHandler = new AppUIHandler();


    /**
     * Builds the personal app lists from cache when the stored update time is under a day old, and
     * requests them from the server otherwise.
     */
    private void addListItem() {
        String upd_time = mAppController.findUpdateTime(enter_code, empid);
        ArrayList<PersonAppCategoryData> personAppCateg = mAppController
                .getAllviewListCategory();
        Date updTime = null;

        // With no stored time, only non-guest users trigger a request; with enter code "9999" and
        // no stored time, neither branch builds anything.
        if (StringUtils.isNull(upd_time) && !"9999".equals(enter_code)) {
            getAppFromServer(enter_code, empid, AccountData.getInstance().getBindphonenumber());
        } else {
            if (!StringUtils.isNull(upd_time)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    updTime = sdf.parse(upd_time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Same one-day rule: 86,400,000 ms since the last stamp triggers a server reload.
                if (System.currentTimeMillis() - updTime.getTime() > 24 * 60 * 60 * 1000) {
                    getAppFromServer(enter_code, empid, AccountData.getInstance()
                            .getBindphonenumber());
                } else {
                    // Passes the categories already read above, so refreshApp skips its own
                    // lookup.
                    refreshApp(personAppCateg);
                }
            }
        }
    }

    /**
     * 获取应用
     *
     * @param enter_code
     * @param emp_id
     * @param mobile
     */
    private void getAppFromServer(String enter_code, String emp_id,
                                  String mobile) {
        // Requests personal apps by category. On status "0" with a non-empty reply, it replaces
        // the app cache, then asks mHandler to rebuild the lists.
        try {
            NetInterfaceWithUI ni = new NetInterfaceWithUI(this, new NetInterfaceWithUI.NetInterfaceListener() {
                public void finish(NetInterfaceStatusDataStruct niStatusData) {
                    String status = niStatusData.getStatus();
                    MyAppHelper appHelper = new MyAppHelper(AccountData.getInstance().getUsername());
                    if ("0".equals(status)) {
                        ArrayList<PersonAppCategoryData> categorylist = (ArrayList<PersonAppCategoryData>) niStatusData.getObj();
                        String empid = MyApplication.getInstance().mPreferencesMan.getEmpId();
                        // One timestamp is shared by every app written in this reply; addListItem
                        // later compares it with the one-day limit.
                        String upd_time = DateUtil.getFullDateTimeString("-", ":");
                        // An empty or null reply returns before clearing the cache and before
                        // sending the refresh message.
                        if (categorylist == null || categorylist.size() == 0) {
                            return;
                        }
                        // 覆盖缓存内容
                        appHelper.delApp();
                        // Each category row is written before its apps, and each app is stored
                        // under its own enter_code with the employee id from preferences.
                        for (PersonAppCategoryData appCategoryRemote : categorylist) {
                            // 更新组织应用分类
                            appHelper.addViewListCategory(
                                    appCategoryRemote.categoryId,
                                    appCategoryRemote.categoryName);
                            for (PersonAppData appRemote : appCategoryRemote.list) {
                                // 更新该分类下的应用
                                appRemote.upd_time = upd_time;
                                appHelper.addApp(
                                        appRemote.enter_code, empid, appRemote);
                            }
                        }
                    }
                    // Sent for any status other than "0" too, so a failed request still rebuilds
                    // the lists from the existing cache.
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_REFRESH_APP_LIST;
                    mHandler.sendMessage(msg);
                }
            });
            ni.getPerApp3(enter_code, emp_id, mobile);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    /**
     * 获取应用分类数据逻辑
     */
    public void createClassThread() {
        // Same one-day cache rule as the ads, applied to the category update time.
        String upd_time = mAllAppHelper.findAppClassUpdateTime();
        Date updTime = null;
        if (StringUtils.isNull(upd_time)) {
            getClassFromNet();
        } else {
            if (!StringUtils.isNull(upd_time)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    updTime = sdf.parse(upd_time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (System.currentTimeMillis() - updTime.getTime() > 24 * 60 * 60 * 1000) {
                    getClassFromNet();
                } else {
                    ArrayList<AppClassData> appClasses = mAllAppHelper.findAppClass();
                    if (mAppClassList != null) {
                        mAppClassList.clear();
                    }
                    mAppClassList = appClasses;
                    mUIHandler.obtainMessage(MESSAGE_GET_APP_CLASS_SUCCESS).sendToTarget();
                }
            }
        }
    }


    /**
     * Fetches categories on a plain thread and posts success only for status "0"; a failed request
     * posts nothing and the strip keeps its current state.
     */
    private void getClassFromNet() {
        new Thread(new Runnable() {
            public void run() {
                NetInterface ni = new NetInterface(AppCenterNewActivity.this);
                NetInterfaceStatusDataStruct niStatusData = ni.getAppClass2();
                String status = niStatusData.getStatus();
                if ("0".equals(status)) {
                    try {
                        // Categories are added to the cache without deleting existing rows first,
                        // unlike the ad and recommend paths.
                        mAppClassList = (ArrayList<AppClassData>) niStatusData.getObj();
                        if (mAppClassList != null && mAppClassList.size() > 0) {
                            for (AppClassData data : mAppClassList) {
                                mAllAppHelper.addAppClass(data);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("com.myyule.android", e.getMessage(), e);
                    } finally {
                        // Posted from finally, so initAppClass runs even if the cache write
                        // throws.
                        mUIHandler.obtainMessage(MESSAGE_GET_APP_CLASS_SUCCESS).sendToTarget();
                    }
                }
            }
        }).start();
    }


    /**
     * 获取为你推荐数据逻辑
     */
    public void createAppRecommendThread() {
        // Same one-day cache rule as the ads, applied to the recommendation update time.
        String upd_time = mAllAppHelper.findAppsRecommendUpdateTime();
        Date updTime = null;
        if (StringUtils.isNull(upd_time)) {
            getAppRecommendFromNet();
        } else {
            if (!StringUtils.isNull(upd_time)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    updTime = sdf.parse(upd_time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (System.currentTimeMillis() - updTime.getTime() > 24 * 60 * 60 * 1000) {
                    getAppRecommendFromNet();
                } else {
                    ArrayList<AppsRecommendData> appClasses = mAllAppHelper.findAppsRecommendList();
                    if (mAppsRecommendList != null) {
                        mAppsRecommendList.clear();
                    }
                    mAppsRecommendList = appClasses;
                    mUIHandler.obtainMessage(MESSAGE_GET_APP_RECOMMEND_SUCCESS).sendToTarget();
                }
            }
        }
    }

    /**
     * Fetches recommendations for the current enterprise code on a plain thread, then posts to
     * mUIHandler whether the request succeeds or fails.
     */
    private void getAppRecommendFromNet() {
        new Thread(new Runnable() {
            public void run() {
                String enterCode = MyApplication.getInstance().mPreferencesMan.getEnterCode();
                NetInterface ni = new NetInterface(AppCenterNewActivity.this);
                NetInterfaceStatusDataStruct niStatusData = ni.get_apps_recommend(enterCode);
                String status = niStatusData.getStatus();
                if ("0".equals(status)) {
                    try {
                        mAppsRecommendList = (ArrayList<AppsRecommendData>) niStatusData.getObj();
                        // The cache is replaced only when the reply has items, so an empty reply
                        // keeps the previously cached recommendations.
                        if (mAppsRecommendList != null && mAppsRecommendList.size() > 0) {
                            mAllAppHelper.delAppRecommend();
                            for (AppsRecommendData data : mAppsRecommendList) {
                                mAllAppHelper.addAppRecommend(data);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("com.myyule.android", e.getMessage(), e);
                    } finally {
                        mUIHandler.obtainMessage(MESSAGE_GET_APP_RECOMMEND_SUCCESS).sendToTarget();
                    }
                } else {
                    // The failure path posts the same success code; initAppRecommend then shows
                    // the current list or hides the section if it is null or empty.
                    mUIHandler.obtainMessage(MESSAGE_GET_APP_RECOMMEND_SUCCESS).sendToTarget();
                }
            }
        }).start();
    }
}
