/*
 * Hosts the service screen: a collapsing header with a three-item snap menu and a matching set of
 * compact icons, a grid of the user's own services, a district spinner, and the ad and category
 * list. onCreate captures the activity first. The first onCreateView then binds views, runs
 * initViews, registers a broadcast receiver, creates the ServiceDataManager with this fragment's
 * refresh listener, and calls loadData(false). loadData picks between a network fetch and cached
 * ads, then asks the data manager to refresh the user's services and recommendations. Redrawing
 * goes through FragmentHandler messages: codes 1 and 2 refresh the list, and code 3 rebuilds the
 * services grid from personAppList.
 */
package com.ralreno.oncon.module.service;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseFragment;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.module.service.widget.APHeaderView;
import com.ralreno.oncon.module.service.widget.APSnapView;
import com.ralreno.oncon.receiver.OnNotiReceiver;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.AppHelper;
import unnamed.DefaultClickListener;
import unnamed.ServiceFragmentRefreshListener;
import unnamed.ServiceHeaderListener;
import unnamed.ServiceLayoutManager;
import unnamed.ServiceDataManager;
import unnamed.ServiceRefreshListener;
import unnamed.ServiceScrollListener;
import unnamed.SpaceItemDecoration;
import unnamed.BaseStringUtils;

public class ServiceFragment extends BaseFragment {

    public View rootView;

    public RecyclerView mRecyclerView;
    public SwipeRefreshLayout mRefreshLayout;
    public APHeaderView mHeaderView;

    public APSnapView mSnapView;


    /**
     * snapView is the row that initViews fills with the scan, order and wallet items, and
     * gridMenuView is the four-column grid that handler message 3 rebuilds.
     */
    public LinearLayout snapView;
    public GridLayout gridMenuView;

    public Spinner district;

    public ImageView snapScan ;
    public ImageView snapOrder ;
    public ImageView snapWallet ;


    public String[] districts;
    public ArrayAdapter<String> districtAdapter;

    public OnNotiReceiver notiReceiver;



    public ServiceAdapter adapter;
    public ServiceDataManager dataLoader;
    public Activity activity;

    /**
     * The adapter is built over these same adList and classList objects, so updating them and then
     * sending message 1 or 2 updates the list.
     */
    public ArrayList<AppAdData> adList = new ArrayList<AppAdData>();
    public ArrayList<PersonAppData> personAppList = new ArrayList<PersonAppData>();
    public ArrayList<AppClassData> classList = new ArrayList<AppClassData>();
    public ArrayList<ServiceGridmenuItemView> gridMenuItems = new ArrayList<>();

    public int spanCount = 7;

    public View.OnClickListener scanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            BaseStringUtils.startScan(activity);
        }
    };

    public View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, MoreActivity.class);
            startActivity(intent);
        }
    };

    public DefaultClickListener defaultClickListener = new DefaultClickListener();

    /**
     * The wallet entries share the same DefaultClickListener instance as defaultClickListener.
     */
    public View.OnClickListener walletClickListener = defaultClickListener;

    public FragmentHandler handler = new FragmentHandler(this);

    /**
     * Because this is an inner class, handleMessage works directly on the enclosing fragment's
     * adapter, grid and lists.
     */
    public class FragmentHandler extends Handler {
        public WeakReference<ServiceFragment> fragmentRef;

        public FragmentHandler(ServiceFragment fragment) {
            fragmentRef = new WeakReference<ServiceFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ServiceFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case 1:
                case 2:
                    adapter.notifyDataSetChanged();
                    break;

                case 3:
                    // Both the item list and the grid's child views are cleared first, so repeated
                    // rebuilds do not stack duplicate cells.
                    gridMenuItems.clear();
                    gridMenuView.removeAllViews();

                    // Each cell is a quarter of the screen wide and dp70 high, which gives four
                    // equal columns.
                    int cellWidth = FragmentBaseActivity.screenWidth/4;
                    int cellHeight = activity.getResources().getDimensionPixelSize(R.dimen.dp70);

                    for(PersonAppData d : personAppList){
                        ServiceGridmenuItemView item = new ServiceGridmenuItemView(activity);
                        item.setData(d);
                        gridMenuItems.add(item);
                    }

                    // A More cell is always appended after the user's services, so the grid has at
                    // least one cell even when personAppList is empty.
                    ServiceGridmenuItemView moreItem = new ServiceGridmenuItemView(activity);
                    moreItem.setMoreItem();
                    gridMenuItems.add(moreItem);

                    // This is the number of cells divided by 4, rounded up; example: 6 services
                    // plus More gives 7 cells, so 7/4 = 1 plus 1 for the remainder, which is 2
                    // rows, while 8 cells give exactly 2.
                    int rows = gridMenuItems.size()/4 + (gridMenuItems.size()%4 == 0?0:1);

                    gridMenuView.setColumnCount(4);
                    gridMenuView.setRowCount(rows);

                    // The grid's height is set explicitly to rows times the cell height, so 2 rows
                    // take 2 × dp70.
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            rows * cellHeight);
                    gridMenuView.setLayoutParams(params);

                    for (int i = 0; i < gridMenuItems.size(); i++) {
                        // Cells fill the grid row by row; example: i = 5 lands in row 1, column 1.
                        GridLayout.Spec  rowSpec = GridLayout.spec(i/4);
                        GridLayout.Spec  colSpec = GridLayout.spec(i%4);

                        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, colSpec);
                        layoutParams.height = cellHeight;
                        layoutParams.width = cellWidth;
                        layoutParams.setGravity(Gravity.CENTER);

                        gridMenuView.addView(gridMenuItems.get(i), layoutParams);
                    }

                    break;
            }
        }
    }

    /**
     * isRefresh true always fetches ads from the network. Otherwise the cached ads are used when
     * their stored update time is within 24 hours. In every case the user's services and
     * recommendations are refreshed afterwards, and the district spinner is rebuilt.
     */
    public void loadData(boolean isRefresh) {
        if(isRefresh){
            dataLoader.fetchAds();
        }else{
            String lastupdate = dataLoader.serviceDao.getServiceAdUpdTime();
            // With no stored update time, nothing is cached, so ads are fetched.
            if(BaseStringUtils.isEmpty(lastupdate)){
                dataLoader.fetchAds();
            }else if(BaseStringUtils.isEmpty(lastupdate)){

            }else{
                // The stored time must have the form year-month-day hour:minute:second, parsed in
                // the device's default time zone.
                SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = null;
                try {
                    date = sdfFormat.parse(lastupdate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // An unparsable time becomes 0, so the interval equals the whole current epoch
                // time, which exceeds 24 hours and forces a fetch.
                long lastupdateMs = date == null ? 0 : date.getTime();
                long intval = System.currentTimeMillis() - lastupdateMs;
                int hours =  24;

                // 24*60*60*1000 = 86,400,000 ms, which still fits in an int; example: a time
                // stored 25 hours ago gives 90,000,000 ms, so ads are fetched again.
                if(intval > hours*60*60*1000){
                    dataLoader.fetchAds();
                }else{
                    // cached data is recent enough, use it
                    dataLoader.adList.clear();
                    // The data manager's adList is refilled from the database, and the listener is
                    // told the load succeeded, just as after a network fetch.
                    dataLoader.adList.addAll(dataLoader.serviceDao.getServiceAds());
                    ServiceDataManager.RefreshListener listener = dataLoader.listener;
                    if (listener != null) {
                        listener.onAdsLoaded(true);
                    }
                }
            }
        }

        // Both refreshes run whichever way the ads were obtained, and they pass isRefresh on so
        // the data manager can choose between cache and network itself.
        dataLoader.refreshMyServices(isRefresh);
        dataLoader.refreshMainRecommend(isRefresh);

        // The spinner entries come from the service_district string array, shown with the district
        // item layout.
        districts = MyApplication.instance.getResources().getStringArray(R.array.service_district);
        districtAdapter = new ArrayAdapter<String>(activity,
                R.layout.fragment_service_district_item, districts);

        // 第3步：为适配器设置下拉列表下拉时的菜单样式。
        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 第4步：将适配器添加到下拉列表上
        district.setAdapter(districtAdapter);
    }

    /**
     * Needs the bound views and the activity from onCreate, so it must run after ButterKnife.bind
     * in onCreateView.
     */
    public final void initViews() {
        ServiceLayoutManager layoutManager = new ServiceLayoutManager(this,activity, RecyclerView.VERTICAL, false);
        //header snap grow out/in listener
        mHeaderView.setOnHeaderFlingUnConsumedListener(new ServiceHeaderListener(this));

        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter receives the fragment's own lists, not copies.
        adapter = new ServiceAdapter(activity,adList,classList);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration());

        mRecyclerView.addOnScrollListener(new ServiceScrollListener(this));
        mRefreshLayout.setOnRefreshListener(new ServiceRefreshListener(this));

        // Each snap item is a third of the screen wide and dp80 high, so the three items fill one
        // row.
        int cellWidth = FragmentBaseActivity.screenWidth/3;
        int cellHeight = activity.getResources().getDimensionPixelSize(R.dimen.dp80);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellWidth, cellHeight);

        ServiceSnapmenuItemView scanView = new ServiceSnapmenuItemView(activity);
        scanView.txt.setText(R.string.service_scan);
        scanView.img.setImageResource(R.drawable.ic_service_scan);
        scanView.setOnClickListener(scanClickListener);
        snapView.addView(scanView,params);

        ServiceSnapmenuItemView orderView = new ServiceSnapmenuItemView(activity);
        orderView.txt.setText(R.string.service_order);
        orderView.img.setImageResource(R.drawable.ic_service_order);
        // The order entry opens MoreActivity through moreClickListener, as does the compact order
        // icon.
        orderView.setOnClickListener(moreClickListener);
        snapView.addView(orderView,params);

        ServiceSnapmenuItemView walletView = new ServiceSnapmenuItemView(activity);
        walletView.txt.setText(R.string.service_wallet);
        walletView.img.setImageResource(R.drawable.ic_service_wallet);
        walletView.setOnClickListener(walletClickListener);
        snapView.addView(walletView,params);

        // The compact icons reuse the same three listeners as the snap items, so both forms act
        // alike.
        snapScan.setOnClickListener(scanClickListener);
        snapOrder.setOnClickListener(moreClickListener);
        snapWallet.setOnClickListener(walletClickListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // On later calls the existing view is detached from its old parent so it can be returned
        // and attached again; views are not rebound and data is not reloaded.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_service, container, false);

            ButterKnife.bind(this,rootView);

            initViews();
            // The receiver listens for the ONCON_MYSERVICE_CHANGEED action, with this fragment
            // registered as its listener for that action.
            notiReceiver = new OnNotiReceiver();
            notiReceiver.addListener("ONCON_MYSERVICE_CHANGEED",this);
            IntentFilter filter = new IntentFilter(
                    "ONCON_MYSERVICE_CHANGEED");
            AppHelper.registerReceiverSafely(activity, notiReceiver, filter);

            // The data manager must exist before loadData runs, because loadData reads its DAO,
            // adList and listener.
            dataLoader = new ServiceDataManager(activity);
            dataLoader.listener = new ServiceFragmentRefreshListener(this);
            loadData(false);
        }

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured here because onCreate runs before onCreateView, and initViews
        // and loadData both use it.
        activity = this.getActivity();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering goes through the helper, and any Throwable is logged rather than thrown
        // out of onDestroy.
        try {
            super.onDestroy();
            if (notiReceiver != null) {
                AppHelper.unregisterReceiverSafely(activity, notiReceiver);
            }
        } catch (Throwable e) {
            Log.e(e);
        }

    }
}
