/*
 * Shows the full service catalogue in a pull-to-refresh list: a header view with the user's apps,
 * recent apps and recommendations, followed by one four-column ClassGridView per app class.
 * ServiceDataManager loads each data set asynchronously and its callbacks post numbered messages.
 * The handler updates the matching header section, or copies app classes and then requests all
 * services; the all-services result rebuilds the grids and ends a pull-to-refresh. A pull sets
 * forceRefresh and repeats every request. Picking a class in the category bar jumps to its grid,
 * and scrollToCurrentClass marks the class whose grid is in view.
 */
package com.ralreno.oncon.module.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.module.service.widget.MoreAppHeaderView;
import com.ralreno.oncon.module.service.widget.SmoothListView.Filter.HeaderCategoryView;
import com.ralreno.oncon.module.service.widget.SmoothListView.SmoothListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppConstants;
import unnamed.AppMoreAdapter;
import unnamed.ClassGridView;
import unnamed.MoreActivityScrollListener;
import unnamed.MoreCategorySelectListener;
import unnamed.MoreClassSelectListener;
import unnamed.OpenEditAppClickListener;
import unnamed.ServiceDataManager;

public class MoreActivity extends BaseActivity implements SmoothListView.SmoothListViewListener {
    public ServiceDataManager dataManager;
    public int firstIndex;
    public int recentCount;
    public int pageIndex;
    /**
     * Read from the application's resources while the activity object is constructed, so
     * MyApplication.instance must already be set by then.
     */
    public int padding = MyApplication.instance.getResources().getDimensionPixelSize(com.ralreno.oncon.R.dimen.dp2);
    public ServiceClassAdapter classAdapter;
    public ServiceClassAdapter categoryAdapter;
    public HeaderCategoryView categoryHeader;
    public MoreAppHeaderView headerView;
    public View footerView;
    public View fake_status_bar;
    public SmoothListView smoothListView;
    public RecyclerView realClassView;
    public LinearLayout backView;
    /**
     * Replaced in onCreate by one less than the list's header count.
     */
    public int headerCount = 1;
    public boolean enabled = true;
    public boolean loading = false;
    public boolean pending = false;
    public boolean dirty = false;
    public ArrayList<AppClassData> appClasses = new ArrayList<>();
    public ArrayList<PersonAppData> personAppList = new ArrayList<>();
    public ArrayList<AppMoreAdapter> classGridAdapters = new ArrayList<>();
    public ArrayList<ClassGridView> classGridViews = new ArrayList<>();
    public ArrayList<ArrayList<PersonAppData>> groupedApps = new ArrayList<>();
    public ArrayList<ArrayList<AppClassData>> groupedClasses = new ArrayList<>();
    /**
     * Built with the no-argument constructor during construction, so messages run on that thread's
     * looper; every data callback reaches the views through it.
     */
    public MessageHandler handler = new MessageHandler(this);
    /**
     * 是否强制刷新服务数据，下拉刷新后置为 true
     */
    public boolean forceRefresh = false;
    /**
     * Attached to backView in onCreate; closes this screen.
     */
    public View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };
    /**
     * Each row is the prebuilt grid at that index; convertView is ignored, so rows are never
     * recycled and the count follows classGridViews.
     */
    public BaseAdapter listAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            if (classGridViews == null) {
                return 0;
            }
            return classGridViews.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return classGridViews.get(position);
        }
    };

    /**
     * Marks only the class at position as shown, then jumps the list to its grid; list headers
     * precede adapter rows, so 1 header and position 2 select list item 3.
     */
    public static void selectCategory(MoreActivity context, int position) {
        for (int i = 0; i < context.appClasses.size(); i++) {
            if (i == position) {
                context.appClasses.get(i).isShow = true;
            } else {
                context.appClasses.get(i).isShow = false;
            }
        }
        context.classAdapter.notifyDataSetChanged();
        context.categoryAdapter.notifyDataSetChanged();
        int p = context.smoothListView.getHeaderViewsCount() + position;
        context.smoothListView.setSelection(p);

    }

    /**
     * Load-more is disabled in onCreate; if it still fires, the indicator stops after 2000 ms.
     */
    @Override
    public void onLoadMore() {
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothListView.stopLoadMore();
            }
        }, 2000);
    }

    /**
     * Groups personAppList by class name, ignoring case, into one grid per class, rebuilding
     * everything from scratch. Unlike on the edit screen, editMode and the selection fields are
     * left unset. classAdapter and categoryAdapter must already exist, because they are notified
     * at the end.
     */
    public void rebuildGrids() {
        classGridAdapters.clear();
        classGridViews.clear();
        groupedApps.clear();
        groupedClasses.clear();
        for (int i = 0; i < appClasses.size(); i++) {
            AppClassData ac = appClasses.get(i);
            ArrayList<AppClassData> groupedClass = new ArrayList<>();
            groupedClass.add(ac);
            groupedClasses.add(groupedClass);
            ArrayList<PersonAppData> groupedApp = new ArrayList<>();
            groupedApps.add(groupedApp);
            for (int j = 0; j < personAppList.size(); j++) {
                PersonAppData m = personAppList.get(j);
                if (m.app_class.equalsIgnoreCase(ac.name)) {
                    groupedApp.add(m);
                }
            }
            // An empty class still gets a grid through a placeholder PersonAppData holding just
            // the class name.
            if (groupedApp.size() == 0) {
                PersonAppData emp = new PersonAppData();
                emp.app_class = ac.name;
                groupedApp.add(emp);
            }
            AppMoreAdapter adapter = new AppMoreAdapter(this, groupedApp, groupedClass, new HashMap(), new ArrayList());
            classGridAdapters.add(adapter);
            ClassGridView view = new ClassGridView(this);
            view.setAdapter(adapter);
            view.setNumColumns(4);
            classGridViews.add(view);
            // Fixed height of rows times item height plus one title height; 2 rows with a 120 px
            // item and a 50 px title give 290 px.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int h = adapter.getRowCount() * getResources().getDimensionPixelSize(R.dimen.appcenter_item_height);
            h += getResources().getDimensionPixelSize(R.dimen.appcenter_item_title_height);
            params.height = h;
            view.setLayoutParams(params);
        }
        classAdapter.notifyDataSetChanged();
        categoryAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the class whose grid covers the 180 px line. A grid with top 0 aborts without changes.
     * The 290 px grid above gives acome = 180 - 290 = -110, so it matches for tops in (-110, 180].
     * With no match, the last grid is used.
     */
    public final void scrollToCurrentClass() {
        // 设置当前应用分类
        try {
            int topIndex = -1;
            boolean inScroll = false;
            for (int i = 0; i < classGridViews.size(); i++) {
                ClassGridView clView = classGridViews.get(i);
                int top = clView.getTop();
                if (top == 0) {
                    inScroll = true;
                    break;
                } else {
                    int acome = 180 - (classGridAdapters.get(i).getRowCount() *
                            getResources().getDimensionPixelSize(R.dimen.appcenter_item_height) +
                            getResources().getDimensionPixelSize(R.dimen.appcenter_item_title_height));
                    if (top > acome && top <= 180) {
                        topIndex = i;
                        break;
                    }
                }
            }
            if (topIndex == -1 && classGridViews.size() > 0) {
                topIndex = classGridViews.size() - 1;
            }
            // Checked after the fallback, so a grid at exactly 0 leaves the selection untouched.
            if (inScroll) {
                return;
            }
            // Every class sharing this code, ignoring case, is marked as shown.
            AppClassData ac = appClasses.get(topIndex);
            for (int i = 0; i < appClasses.size(); i++) {
                if (appClasses.get(i).code.equalsIgnoreCase(ac.code)) {
                    appClasses.get(i).isShow = true;
                } else {
                    appClasses.get(i).isShow = false;
                }
            }
            classAdapter.notifyDataSetChanged();
            categoryAdapter.notifyDataSetChanged();
            realClassView.smoothScrollToPosition(topIndex);
            categoryHeader.fakeCategoryView.smoothScrollToPosition(topIndex);
        } catch (Throwable e) {
            // Failures are logged, not thrown.
            Log.e(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLightMode = true;
        setContentView(R.layout.activity_service_more);
        // Fills fake_status_bar, smoothListView, realClassView and backView, which the lines below
        // use.
        ButterKnife.bind(this);
        if (AppConstants.immersiveStatusBar) {
            fake_status_bar.setVisibility(View.VISIBLE);
        }
        dataManager = new ServiceDataManager(this);
        // The callbacks post messages 5, 3, 4, 1 and 2 for my services, classes, all services,
        // home services and recommendations; ads and the main recommendation are ignored.
        dataManager.listener = new ServiceDataManager.RefreshListener() {
            @Override
            public void onAdsLoaded(boolean b) {

            }

            @Override
            public void onMyServicesLoaded(boolean b) {
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onAppClassesLoaded(boolean b) {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onAllServicesLoaded(boolean b) {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onHomeServicesLoaded(boolean b) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onRecommendLoaded(boolean b) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onMainRecommendLoaded(boolean b) {

            }

        };
        backView.setOnClickListener(backClickListener);
        headerView = new MoreAppHeaderView(MoreActivity.this);
        smoothListView.addHeaderView(headerView);
        // The edit button is not part of the binding; it is looked up directly here.
        this.findViewById(R.id.edit).setOnClickListener(new OpenEditAppClickListener(this));
        categoryHeader = new HeaderCategoryView(this);
        categoryHeader.fillView(new Object(), smoothListView);
        realClassView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        //设置是否允许下拉刷新
        smoothListView.setRefreshEnable(true);
        //设置是否允许加载更多
        smoothListView.setLoadMoreEnable(false);
        //设置刷新、加载监听器
        smoothListView.setSmoothListViewListener(this);
        smoothListView.setOnScrollListener(new MoreActivityScrollListener(MoreActivity.this));
        View footer = LayoutInflater.from(MoreActivity.this).inflate(R.layout.view_service_more_footer, smoothListView, false);
        smoothListView.addFooterView(footer);
        // Both adapters read the same appClasses; realClassView is hidden, so the visible bar is
        // the one in categoryHeader.
        classAdapter = new ServiceClassAdapter(this, appClasses);
        classAdapter.listener = new MoreClassSelectListener(MoreActivity.this);
        realClassView.setAdapter(classAdapter);
        realClassView.setVisibility(View.GONE);
        categoryAdapter = new ServiceClassAdapter(this, appClasses);
        categoryAdapter.listener = new MoreCategorySelectListener(MoreActivity.this);
        categoryHeader.fakeCategoryView.setAdapter(categoryAdapter);
        // Runs with empty lists, so the list starts with no rows and only the adapters are
        // notified.
        rebuildGrids();
        // Classes are requested first; their callback chains into refreshAllServices.
        dataManager.refreshAppClasses(forceRefresh);
        headerCount = smoothListView.getHeaderViewsCount() - 1;
        dataManager.refreshMyServices(forceRefresh);
        // Each header section is filled at once with whatever the data manager holds, then filled
        // again when the matching message arrives.
        headerView.setMyApp(dataManager.myServices);
        dataManager.refreshHomeServices(forceRefresh);
        headerView.setRecentApp(dataManager.homeServices);
        dataManager.refreshRecommendApps(forceRefresh);
        headerView.setRecommendApp(dataManager.recommendApps);
        // The adapter is set last, after the headers and the footer are added.
        smoothListView.setAdapter(listAdapter);
    }

    /**
     * Releases the data manager; a failure is logged so destruction still completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            dataManager.release();
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Sets forceRefresh, which nothing here clears again, so each later request on this screen
     * also forces. All four loads repeat, and the indicator stops in case 4.
     */
    @Override
    public void onRefresh() {
        forceRefresh = true;
        dataManager.refreshAppClasses(forceRefresh);
        dataManager.refreshMyServices(forceRefresh);
        dataManager.refreshHomeServices(forceRefresh);
        dataManager.refreshRecommendApps(forceRefresh);
    }

    /**
     * Codes: 1 home services to the recent section, 2 recommendations, 3 app classes, 4 all
     * services, 5 my services. The cases use the enclosing activity's fields directly.
     */
    public class MessageHandler extends Handler {

        public WeakReference<MoreActivity> activityRef;

        public MessageHandler(MoreActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MoreActivity activity = activityRef.get();
            switch (msg.what) {
                case 1: {
                    headerView.setRecentApp(dataManager.homeServices);
                }
                break;

                case 2: {
                    headerView.setRecommendApp(dataManager.recommendApps);
                }
                break;
                case 3: {
                    appClasses.clear();
                    appClasses.addAll(dataManager.appClasses);
                    classAdapter.notifyDataSetChanged();
                    categoryAdapter.notifyDataSetChanged();
                    // Requested only now, so the rebuild in case 4 groups services against the
                    // classes just copied.
                    dataManager.refreshAllServices(forceRefresh);
                }
                break;
                case 4: {
                    personAppList.clear();
                    personAppList.addAll(dataManager.allServices);
                    rebuildGrids();
                    // Ends the pull-to-refresh indicator once the grids are rebuilt.
                    smoothListView.stopRefresh();
                }
                break;
                case 5: {
                    headerView.setMyApp(dataManager.myServices);
                }
                break;
            }
        }
    }


}
