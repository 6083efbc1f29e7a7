/*
 * Lets the user edit a personal app list: a drag grid at the top shows personApps, and a list
 * below shows one four-column ClassGridView per app class, built from all services grouped by
 * class name. ServiceDataManager loads each data set asynchronously, and its listener callbacks
 * become Handler messages. My services fill personApps; app classes arrive next and trigger the
 * request for all services, and that result rebuilds the class grids. The same personApps list and
 * appNameMap are passed to the drag adapter and to every class grid adapter, and the finish button
 * saves appNameMap. Two category bars share appClasses and read its isShow flags to mark the
 * chosen class.
 */
package com.ralreno.oncon.module.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.module.service.widget.DragGridView.DragAdapter;
import com.ralreno.oncon.module.service.widget.DragGridView.DragRecyclerView;
import com.ralreno.oncon.module.service.widget.SmoothListView.Filter.HeaderCategoryView;
import com.ralreno.oncon.module.service.widget.SmoothListView.SmoothListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppConstants;
import unnamed.AppMoreAdapter;
import unnamed.EditMyAppActivity$ItemListenerImpl;
import unnamed.CategorySelectListener;
import unnamed.ClassGridView;
import unnamed.MyAppDragCallback;
import unnamed.RightClickListener;
import unnamed.ServiceClassSelectListener;
import unnamed.ServiceDataManager;
import unnamed.SongScrollListener;
import unnamed.SpaceItemDecoration;
import unnamed.SwipeAdapter;
import unnamed.SwipeCallback;

/**
 * Implements the list's refresh and load-more callbacks, but onCreate switches both features off,
 * so these callbacks only stop the indicators.
 */
public class EditMyAppActivity extends BaseActivity implements SmoothListView.SmoothListViewListener {

    public int firstIndex = 0;
    public View fake_status_bar;
    public SmoothListView smoothListView;
    public RecyclerView realClassView;
    public DragRecyclerView dragView;
    public ServiceDataManager dataManager;
    public DragAdapter dragAdapter;
    public ServiceClassAdapter classAdapter;
    public ServiceClassAdapter categoryAdapter;
    public HeaderCategoryView categoryHeader;
    public View footerView;
    public View headerView;
    /**
     * Starts at 4, but onCreate replaces it with one less than the list's header count once the
     * headers are added.
     */
    public int headerCount = 4;
    public int lastIndex;
    public int defaultColumns = 1;
    public boolean enabled = true;
    public boolean loading = false;
    public boolean pending = false;
    public boolean dirty = false;
    public int selectedIndex;
    /**
     * The user's chosen apps, shown by dragAdapter; the whole list is replaced from
     * dataManager.myServices only when that load succeeds.
     */
    public List<PersonAppData> personApps = new ArrayList<>();
    /**
     * Selection map handed to the drag adapter and to every class grid adapter; this is the value
     * saved when the finish button is pressed.
     */
    public HashMap<String, String> appNameMap = new HashMap<>();
    /**
     * App classes in display order; after rebuildGrids, grid i in classGridViews and adapter row i
     * of the list belong to entry i here, which selectCategory relies on.
     */
    public ArrayList<AppClassData> appClasses = new ArrayList<>();
    /**
     * All services, the source that rebuildGrids splits into one group per class.
     */
    public ArrayList<PersonAppData> personAppList = new ArrayList<>();
    public ArrayList<AppMoreAdapter> classGridAdapters = new ArrayList<>();
    public ArrayList<ClassGridView> classGridViews = new ArrayList<>();
    public ArrayList<ArrayList<PersonAppData>> groupedApps = new ArrayList<>();
    public ArrayList<ArrayList<AppClassData>> groupedClasses = new ArrayList<>();
    /**
     * Built while the activity object is constructed, so the no-argument Handler constructor ties
     * it to that thread's looper; data callbacks reach the views only through the messages it
     * receives.
     */
    public MessageHandler handler = new MessageHandler(this);
    public ItemListener itemListener;
    public SwipeAdapter dragTouchHelper;
    /**
     * Each row is the prebuilt ClassGridView at that index; convertView is ignored, so rows are
     * never recycled, and the count follows classGridViews.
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
     * Marks only the class at position as shown, refreshes both category bars, then jumps the list
     * to that class's grid. Header views come before adapter rows, so the header count is added:
     * with 2 headers, position 3 selects list item 5.
     */
    public static void selectCategory(EditMyAppActivity context, int position) {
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
     * Load-more is disabled in onCreate; if it still fires, the indicator is stopped after 2000 ms
     * with nothing loaded.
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
     * Rebuilds every group, adapter and grid from scratch, matching each service's app_class to a
     * class name while ignoring case; a service whose class matches no name appears in no grid. It
     * must run after classAdapter, categoryAdapter and itemListener exist, since it notifies the
     * first two and passes the listener to each grid adapter.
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
            // A class with no services still gets a grid: a placeholder PersonAppData that carries
            // only the class name is added.
            if (groupedApp.size() == 0) {
                PersonAppData emp = new PersonAppData();
                emp.app_class = ac.name;
                groupedApp.add(emp);
            }
            AppMoreAdapter adapter = new AppMoreAdapter(this, groupedApp, groupedClass, new HashMap(), new ArrayList());
            // Edit mode, with the same personApps and appNameMap that dragAdapter received, so
            // both views work on one selection.
            adapter.editMode = true;
            adapter.appList = personApps;
            adapter.selectedMap = appNameMap;
            adapter.editListener = itemListener;
            classGridAdapters.add(adapter);
            ClassGridView view = new ClassGridView(this);
            view.setAdapter(adapter);
            view.setNumColumns(4);
            classGridViews.add(view);
            // The height is fixed, not wrapped: rows times the item height plus one title height.
            // For example, 3 rows with a 100 px item and a 40 px title give 340 px.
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
     * Cancel closes without saving; finish saves appNameMap through the data manager and does not
     * close the activity in this method.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cancel) {
            finish();
        } else if (v.getId() == R.id.finish) {
            dataManager.saveMyServiceChanges(appNameMap);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLightMode = true;
        setContentView(R.layout.activity_service_editmy);
        // Fills fake_status_bar, smoothListView, realClassView and dragView, so it must come
        // before any use of those fields below.
        ButterKnife.bind(this);
        if (AppConstants.immersiveStatusBar) {
            fake_status_bar.setVisibility(View.VISIBLE);
        }
        dataManager = new ServiceDataManager(this);
        // Each callback only posts a message, and the handler does the work on its looper; the
        // ads, home services and both recommend callbacks are ignored on this screen.
        dataManager.listener = new ServiceDataManager.RefreshListener() {
            @Override
            public void onAdsLoaded(boolean b) {

            }

            @Override
            public void onMyServicesLoaded(boolean b) {
                // arg1 carries the success flag: 1 when the load succeeded, 0 otherwise.
                handler.obtainMessage(1, b ? 1 : 0, 0).sendToTarget();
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

            }

            @Override
            public void onRecommendLoaded(boolean b) {

            }

            @Override
            public void onMainRecommendLoaded(boolean b) {

            }

        };
        itemListener = new EditMyAppActivity$ItemListenerImpl(this);
        // A blank header 5 px tall, added ahead of the category header and before setAdapter.
        headerView = new View(EditMyAppActivity.this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                5);
        headerView.setLayoutParams(params);
        smoothListView.addHeaderView(headerView);
        categoryHeader = new HeaderCategoryView(this);
        categoryHeader.fillView(new Object(), smoothListView);
        realClassView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        //设置是否允许下拉刷新
        smoothListView.setRefreshEnable(false);
        //设置是否允许加载更多
        smoothListView.setLoadMoreEnable(false);
        //设置刷新、加载监听器
        smoothListView.setSmoothListViewListener(this);
        smoothListView.setOnScrollListener(new SongScrollListener(EditMyAppActivity.this));
        View footer = LayoutInflater.from(this).inflate(R.layout.view_service_more_footer, smoothListView, false);
        footer.findViewById(R.id.footer);
        smoothListView.addFooterView(footer);
        // Four columns, the same as the class grids; the drag grid works on personApps and
        // appNameMap.
        dragView.setLayoutManager(new GridLayoutManager(this, 4));
        dragView.addItemDecoration(new SpaceItemDecoration(0));
        dragAdapter = new DragAdapter(personApps, this, appNameMap);
        dragView.setAdapter(dragAdapter);
        dragView.addOnItemTouchListener(new MyAppDragCallback(this, dragView));
        SwipeCallback dragToDeleteCallback = new SwipeCallback(this);
        dragTouchHelper = new SwipeAdapter(dragToDeleteCallback);
        dragTouchHelper.attachToRecyclerView(dragView);
        dragView.setRightClickListener(new RightClickListener(this));
        // Two adapters over the same appClasses: classAdapter feeds realClassView, which is then
        // hidden, and categoryAdapter feeds the bar inside categoryHeader. Each has its own select
        // listener.
        classAdapter = new ServiceClassAdapter(this, appClasses);
        classAdapter.type = 1;
        classAdapter.listener = new ServiceClassSelectListener(EditMyAppActivity.this);
        realClassView.setAdapter(classAdapter);
        realClassView.setVisibility(View.GONE);
        categoryAdapter = new ServiceClassAdapter(this, appClasses);
        categoryAdapter.type = 2;
        categoryAdapter.listener = new CategorySelectListener(EditMyAppActivity.this);
        categoryHeader.fakeCategoryView.setAdapter(categoryAdapter);
        // Runs while the lists are still empty, so the list starts with no rows; real grids arrive
        // with the all-services message.
        rebuildGrids();
        // The classes callback chains into refreshAllServices, so grids are built only once
        // classes are known.
        dataManager.refreshAppClasses(false);
        // Read after every header has been added: one less than the header total.
        headerCount = smoothListView.getHeaderViewsCount() - 1;
        dataManager.refreshMyServices(false);
        // The adapter is set last, after the headers and the footer are in place.
        smoothListView.setAdapter(listAdapter);

    }

    /**
     * Finds the class grid under the 180 px line and marks its class in both category bars. A grid
     * whose top is 0 stops the search and changes nothing. Otherwise the first grid whose span
     * covers the line wins: a 500 px grid gives acome = 180 - 500 = -320, so tops in (-320, 180]
     * match. With no match, the last grid is used.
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
            if (inScroll) {
                return;
            }
            // Matching by code, ignoring case, marks every class that shares the chosen class's
            // code.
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
            Log.e(e);
        }
    }

    /**
     * Releases the data manager; a failure there is logged so destruction still completes.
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
     * Pull-to-refresh is disabled in onCreate; if it still fires, the indicator is stopped at
     * once.
     */
    @Override
    public void onRefresh() {
        smoothListView.stopRefresh();
    }

    /**
     * Implemented by EditMyAppActivity$ItemListenerImpl and handed to every class grid adapter in
     * rebuildGrids.
     */
    public interface ItemListener {
        /** An app was added to personApps from a class grid. */
        void onAppAdded();
    }

    /**
     * Message codes: 1 means my services loaded, 3 app classes loaded, 4 all services loaded. Case
     * 1 goes through the weak reference, while cases 3 and 4 use the enclosing activity's fields
     * directly.
     */
    public class MessageHandler extends Handler {
        public WeakReference<EditMyAppActivity> activityRef;

        public MessageHandler(EditMyAppActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EditMyAppActivity activity = activityRef.get();
            switch (msg.what) {
                case 1: {
                    if (msg.arg1 == 1) {
                        // personApps is replaced only on success; on failure the drag adapter is
                        // refreshed with the list as it stands.
                        activity.personApps.clear();
                        activity.personApps.addAll(activity.dataManager.myServices);
                    }
                    activity.dragAdapter.notifyDataSetChanged();
                }
                break;
                case 3: {
                    appClasses.clear();
                    appClasses.addAll(dataManager.appClasses);
                    classAdapter.notifyDataSetChanged();
                    categoryAdapter.notifyDataSetChanged();
                    // Requested only after the classes are copied, so the rebuild in case 4 groups
                    // services against these classes.
                    dataManager.refreshAllServices(false);
                }
                break;
                case 4: {
                    personAppList.clear();
                    personAppList.addAll(dataManager.allServices);
                    rebuildGrids();
                }
                break;
            }
        }
    }
}
