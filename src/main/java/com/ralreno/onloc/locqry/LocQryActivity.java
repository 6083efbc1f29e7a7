/*
 * Shows the current positions of a chosen set of contacts as clustered markers on a map, with a
 * side menu for the selected member and a panel listing contacts without a usable location. On
 * creation it loads the cached contact list and organization from storage keyed by the bound phone
 * number. Once the map reports ready, initMap builds the cluster helper and positionInfoQuery
 * fetches positions on a background thread. The thread hands results to UIHandler, which splits
 * them into located and unlocated contacts and updates the markers, menu and panel. Returning from
 * the contact picker or the trace screen triggers a new query, and a five-step guide is built on
 * first use per account.
 */
package com.ralreno.onloc.locqry;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.map.CustomMapView;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.onloc.activity.BaseActivity;
import com.ralreno.onloc.locqry.data.MemberData;
import com.ralreno.onloc.locqry.data.Orgnization;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.BannerStyle;
import unnamed.ClusterClickForwarder;
import unnamed.ClusterEvent;
import unnamed.ClusterItemClickForwarder;
import unnamed.ContactSelectionHolder;
import unnamed.GuideSequence;
import unnamed.HighlightStyle;
import unnamed.ImageUtils;
import unnamed.LocalPrefs;
import unnamed.LocationFix;
import unnamed.MapClusterHelper;
import unnamed.SequenceOptions;
import unnamed.BaseStringUtils;

/**
 * 实时定位主页面
 */
public class LocQryActivity extends BaseActivity implements CustomMapView.OnMapReadyListener{
    public LinearLayout timeLL;
    public View closeV;
    public TitleView titleView;
    public LocInfoMenu locMenu;
    public LinearLayout noLocLL;
    public RecyclerView noLocV;
    public NoLocListAdapter noLocListAdapter;

    /**
     * Each key is appended to the bound phone number before reading or writing, so cached data is
     * kept separately for each account.
     */
    public static String cacheKey = "locqry_selected_contacts_2";//获取号码用
    public static String cacheKey2 = "locqry_selected_contact_2";//获取上次选中的成员用
    public static String contactsCacheKey = "locqry_contacts_2";

    /**
     * Static and nullable; readContactsCache always leaves a non-null value, and it is written
     * back to storage after the contact picker returns.
     */
    public static Orgnization org;
    /**
     * initViews resets this to null each time the activity is created.
     */
    public static Date contactsQryDate;

    /**
     * Built in a field initializer, so it binds to the looper of the thread that constructs the
     * activity; the query thread posts its results here so that views are touched only on that
     * thread.
     */
    public UIHandler mUIHandler = new UIHandler(this);
    public static final int MESSAGE_END_LOADING_ANIM = 1;
    public static final int MESSAGE_QRY_FAIL = 2;
    public static final int MESSAGE_QRY_NO_DATA = 3;
    public static final int MESSAGE_QRY_INFO = 4;

    public AnimationDrawable animationDrawable;
    /**
     * Set on the calling thread before the query thread starts and cleared in that thread's
     * finally block; while true, new queries and the contact picker are refused.
     */
    public boolean isLoading = false;

    /**
     * Static, so it outlives a single activity instance; its order sets the order of
     * positionInfoHaveLoc and therefore of the menu's item indices.
     */
    public static ArrayList<String> toMobiles = new ArrayList<>();//需要查询的人的电话号码
    public static ArrayList<String> toDepts = new ArrayList<>();//需要查询的部门
    /**
     * Raw result of the last successful query, filled by the worker thread and read by UIHandler.
     */
    public List<LocInfo> positionInfo = new ArrayList<>();
    /**
     * The same list instance is handed to NoLocListAdapter, so it is cleared and filled in place
     * rather than replaced.
     */
    public List<String> noLocMobiles = new ArrayList<>();
    //实际有位置信息的取出来的List
    public List<LocInfo> positionInfoHaveLoc = new ArrayList<>();


    public CustomMapView mMapView;

    /**
     * Currently selected member; setToLocInfo also persists its mobile so the selection survives
     * the next query.
     */
    public LocInfo toLocInfo;

    /**
     * Set true only when returning from the trace screen; it makes the next result center on the
     * cached member instead of fitting all points, and is cleared after any result, failure or
     * exception.
     */
    public boolean keepZoom = false;
    /**
     * positionInfoQuery refuses to run until onMapReady has set this.
     */
    public boolean isMapReady = false;

    /**
     * Null until onMapReady runs initMap; the handler and the menu click listener dereference it
     * without a check.
     */
    public MapClusterHelper<LocInfo> mClusterManager;
    public GuideSequence mTourGuideHandler;

    @Override
    public void initContentView() {
        // Runs before setContentView, so the SDK is initialized before the layout containing the
        // map view is inflated.
        AppHelper.initMapSdk(getApplicationContext());
        setContentView(R.layout.w_locqry_activity);
    }

    @Override
    public void initAbility() {

    }

    @Override
    public void initViews() {
        // Cached organization and contact list are loaded before the map listener is attached, so
        // toMobiles is ready when onMapReady fires.
        contactsQryDate = null;
        readContactsCache();
        mMapView = (CustomMapView) findViewById(R.id.bmapView);
        locMenu = (LocInfoMenu) findViewById(R.id.loc_menu);
        locMenu.setType(0);
        titleView = (TitleView)findViewById(R.id.title);
        initNoLocLL();
        timeLL = (LinearLayout) findViewById(R.id.time_ll);

        readCacheKey();
        mMapView.setOnMapReadyListener(this);
        // Runs last because the guide steps point at locMenu and titleView, which are looked up
        // above.
        initGuide();
    }


    @Override
    public void setValues() {

    }

    @Override
    public void setListeners() {
        // Reloads the organization from storage and empties the shared selection holder before
        // opening the picker, whose result comes back to onActivityResult as request 10000, result
        // 10001.
        locMenu.editPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLoading){
                    toastToMessage(R.string.loading_wait);
                    return;
                }
                Intent intent = new Intent(LocQryActivity.this, ContactListActivity.class);
                readContactsCache();
                ContactSelectionHolder.getInstance().clear();
                startActivityForResult(intent, 10000);
            }
        });

        // idx indexes positionInfoHaveLoc; the old marker is reset, the new one highlighted, and
        // the map zoomed to the single selected point.
        locMenu.setLocInfosItemClickListener(new LocInfosAdapter.LocInfosItemClickListener() {
            @Override
            public void onItemClick(View view, int idx) {
                mClusterManager.clusterManager.setUnClickIcon(toLocInfo);
                mClusterManager.clusterManager.selectedInfoIdx = idx;
                setToLocInfo(positionInfoHaveLoc.get(idx));
                locMenu.setLocInfo(toLocInfo, idx);
                mClusterManager.clusterManager.setClickIcon(toLocInfo);
                List<LocInfo> infos = new ArrayList<>();
                infos.add(toLocInfo);
                includeAll(infos);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.select_ll||v.getId() == R.id.last_day||v.getId() == R.id.next_day){
            // 这几个控件在此不处理
        }else if(v.getId() == R.id.common_title_TV_left){
            this.finish();
        }else if(v.getId() == R.id.common_title_TV_right){
            // The trace screen needs at least one selected mobile; its result returns as request
            // 30000, result 30001.
            if(toMobiles.isEmpty()){
                toastToMessage(R.string.no_mobile_selected);
                return;
            }
            Intent it = new Intent(this, TraceQryActivity.class);
            startActivityForResult(it, 30000);
        }

    }

    @Override
    public void setKeyCodeBackAnim() {

    }

    /**
     * Linear scan of positionInfo; returns the first entry whose mobile matches, or null when none
     * does.
     */
    private LocInfo getLocInfoByMobile(String mobile) {
        for (LocInfo info : positionInfo) {
            if (mobile.equals(info.empMobileNo)) {
                return info;
            }
        }
        return null;
    }

    /**
     * The panel starts hidden and is shown only when a query leaves some contacts without
     * coordinates; its list scrolls horizontally.
     */
    private void initNoLocLL(){
        noLocLL = (LinearLayout) findViewById(R.id.no_loc_ll);
        noLocLL.setVisibility(View.GONE);
        noLocV = (RecyclerView) findViewById(R.id.no_loc);
        closeV = findViewById(R.id.close);
        closeV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noLocLL.setVisibility(View.GONE);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        noLocV.setLayoutManager(layoutManager);
        noLocListAdapter = new NoLocListAdapter(this, noLocMobiles);
        noLocV.setAdapter(noLocListAdapter);
    }

    /**
     * The title's loading icon drawable must be an AnimationDrawable, otherwise the cast throws
     * ClassCastException.
     */
    public void startLoadingAnim(){
        animationDrawable = (AnimationDrawable) titleView.loadingIcon.getDrawable();
        animationDrawable.start();
        titleView.loadingIcon.setVisibility(View.VISIBLE);
    }

    public void endLoadingAnim(){
        titleView.loadingIcon.setVisibility(View.INVISIBLE);
        animationDrawable = (AnimationDrawable) titleView.loadingIcon.getDrawable();
        animationDrawable.stop();
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * alive.
     */
    public static class UIHandler extends Handler{
        public WeakReference<LocQryActivity> mActivity;

        public UIHandler(LocQryActivity va) {
            mActivity = new WeakReference<>(va);
        }

        @Override
        public void handleMessage(Message msg) {
            LocQryActivity activity = mActivity.get();
            switch (msg.what) {
                case MESSAGE_END_LOADING_ANIM:
                    activity.endLoadingAnim();
                    break;
                case MESSAGE_QRY_FAIL:
                    break;
                case MESSAGE_QRY_NO_DATA:
                    // Clears the menu's member details while keeping the current selection index.
                    activity.locMenu.setLocInfo(null, activity.mClusterManager.clusterManager.selectedInfoIdx);
                    break;
                case MESSAGE_QRY_INFO:
                    if(activity.positionInfo.size() > 0){
                        activity.mClusterManager.clusterManager.needAnchor = true;
                    }
                    // Mobile of the member selected before this query, used to restore the
                    // selection among the new results.
                    String cachedMobile = (String) BaseStringUtils.readObject(AccountData.getInstance().getBindphonenumber() + cacheKey2, MyApplication.instance);
                    boolean anyLoc = false;
                    int realPos = 0;
                    // Walks toMobiles in order so located members keep the selection order.
                    // Example: toMobiles [A, B, C], results hold A at latitude 0 and C with valid
                    // coordinates, cached mobile C. A goes to noLocMobiles for its zero
                    // coordinate, B goes there because it has no result, C becomes
                    // positionInfoHaveLoc index 0, so selectedInfoIdx becomes 0 and anyLoc is
                    // true.
                    for(int i = 0;i< toMobiles.size();i++){
                        String mobile = toMobiles.get(i);
                        boolean find = false;
                        for(int j = 0;j<activity.positionInfo.size();j++){
                            LocInfo locInfo = activity.positionInfo.get(j);
                            if(mobile.equals(locInfo.empMobileNo)){
                                find = true;
                                // A zero in either coordinate counts as no location.
                                if(locInfo.latitude == 0 || locInfo.longitude == 0) {
                                    activity.noLocMobiles.add(mobile);
                                }else{
                                    activity.positionInfoHaveLoc.add(locInfo);
                                    activity.mClusterManager.clusterManager.addItem(locInfo);
                                    if(cachedMobile != null && !TextUtils.isEmpty(cachedMobile)
                                            && cachedMobile.equals(locInfo.empMobileNo)){
                                        anyLoc = true;
                                        activity.mClusterManager.clusterManager.selectedInfoIdx = realPos;

                                    }
                                    // Counts only located members, so the saved index matches
                                    // positionInfoHaveLoc rather than toMobiles.
                                    realPos++;
                                }
                                // Only the first result per mobile is used; later duplicates in
                                // positionInfo are ignored.
                                break;
                            }
                        }
                        if(!find){
                            activity.noLocMobiles.add(mobile);
                        }
                    }
                    if(activity.positionInfoHaveLoc.size() > 0) {
                        // If the cached mobile was not found, selectedInfoIdx keeps the value it
                        // had before the query, which is 0 after either activity result.
                        LocInfo item = activity.mClusterManager.getSelectedItem();
                        // Centers on the restored member only when it was found and the query came
                        // from the trace screen; otherwise the map fits every located point.
                        if (anyLoc && activity.keepZoom) {
                            activity.setTarget(item.latitude, item.longitude);
                            activity.mClusterManager.clusterManager.cluster();
                        }else{
                            activity.includeAll(activity.positionInfoHaveLoc);
                        }
                        // Also writes this member's mobile to the selection cache for the next
                        // query.
                        activity.setToLocInfo(item);
                    }else{
                        activity.setToLocInfo(null);
                    }
                    if(activity.noLocMobiles.size() > 0){
                        activity.noLocLL.setVisibility(View.VISIBLE);
                        activity.noLocListAdapter.notifyDataSetChanged();
                    }else{
                        activity.noLocLL.setVisibility(View.GONE);
                    }
                    activity.locMenu.setLocInfos(activity.positionInfoHaveLoc);
                    activity.locMenu.setLocInfo(activity.toLocInfo, activity.mClusterManager.clusterManager.selectedInfoIdx);
                    // keepZoom applies to one result only.
                    activity.keepZoom = false;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }

    /**
     * Wraps the coordinates in a LocationFix and recenters the map without changing the marker
     * set.
     */
    private void setTarget(double latitude, double longitude){
        LocationFix target = new LocationFix();
        target.longitude = longitude;
        target.latitude = latitude;
        mMapView.setTarget(target);
    }

    /**
     * Runs on the UI thread up to starting the worker: it checks that the map is ready and no
     * query is running, then clears markers, the no-location panel and the located list before the
     * new result arrives.
     */
    private void positionInfoQuery() {
        if(!isMapReady){
            toastToMessage(R.string.loading_wait);
            return;
        }
        if(isLoading) {
            toastToMessage(R.string.loading_wait);
            return;
        }
        isLoading = true;
        startLoadingAnim();

        resetMap();
        noLocLL.setVisibility(View.GONE);
        noLocMobiles.clear();
        positionInfoHaveLoc.clear();

        new Thread() {
            @Override
            public void run() {
                try {
                    String[] mobiles = null;
                    // mobiles stays null when toMobiles is empty; every caller here checks that
                    // toMobiles is non-empty first.
                    if(toMobiles.size() > 0) {
                        mobiles = new String[toMobiles.size()];
                        int i = 0;
                        for (String mobile : toMobiles) {
                            mobiles[i] = mobile;
                            i++;
                        }
                    }
                    NetInterface netinterface = new NetInterface(LocQryActivity.this);
                    NetInterfaceStatusDataStruct netwaitdata = netinterface.positionInfoQuery(AccountData.getInstance().getBindphonenumber(),
                            MyApplication.instance.prefHelper.getEnterCode(), mobiles);
                    // Status "1" is success. An empty success still sends MESSAGE_QRY_INFO so the
                    // cleared lists reach the menu, then MESSAGE_QRY_NO_DATA clears the member
                    // details; the handler processes them in that order.
                    if ("1".equals(netwaitdata.getStatus())) {
                        positionInfo.clear();
                        List<LocInfo> infos = (List<LocInfo>) netwaitdata.getObj();
                        if (infos!=null && infos.size()>0) {
                            for (LocInfo item : infos) {
                                positionInfo.add(item);
                            }
                            mUIHandler.sendEmptyMessage(MESSAGE_QRY_INFO);
                        }else{
                            mUIHandler.sendEmptyMessage(MESSAGE_QRY_INFO);
                            mUIHandler.sendEmptyMessage(MESSAGE_QRY_NO_DATA);
                        }
                    } else {
                        // On failure positionInfo keeps its previous content and MESSAGE_QRY_FAIL
                        // triggers no UI change.
                        keepZoom = false;
                        mUIHandler.sendEmptyMessage(MESSAGE_QRY_FAIL);
                    }
                }catch (Throwable e){
                    keepZoom = false;
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                }finally {
                    // The finally block clears the busy flag and stops the animation on success,
                    // failure and exception alike.
                    isLoading = false;
                    mUIHandler.sendEmptyMessage(MESSAGE_END_LOADING_ANIM);
                }
            }
        }.start();
    }

    /**
     * Removes every cluster item; skipped when the map has not yet created the cluster helper.
     */
    private void resetMap(){
        if(mClusterManager != null) {
            mClusterManager.clearAll();
        }
    }

    /**
     * Zooms the map to cover the given points, then reclusters so markers regroup for the new
     * zoom.
     */
    private void includeAll(List<LocInfo> infos){
        MapUtil.fitZoom(mMapView, infos);
        mClusterManager.clusterManager.cluster();
    }

    @Override
    public void onDestroy() {
        // Errors from destroying the map are swallowed so super.onDestroy always runs.
        try {
            mMapView.destroyMap();
        } catch (Throwable throwable) {

        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The map view is paused and resumed together with the activity.
        mMapView.pauseMap();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.resumeMap();
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Contact picker result: only handled with data present and the map initialized. The
        // returned list, possibly null, replaces the cached contacts, and org is saved with it.
        if (requestCode == 10000 && resultCode == 10001) {
            if(data != null &&
                    mClusterManager != null) {
                mClusterManager.clusterManager.selectedInfoIdx = 0;
                toMobiles.clear();
                noLocLL.setVisibility(View.GONE);
                List<String> addauth_ids = (List<String>) data.getSerializableExtra("contacts");
                if(addauth_ids != null && addauth_ids.size() > 0){
                    toMobiles.addAll(addauth_ids);
                }
                BaseStringUtils.writeObject((Serializable) addauth_ids, AccountData.getInstance().getBindphonenumber() + cacheKey, MyApplication.instance);
                BaseStringUtils.writeObject(org, AccountData.getInstance().getBindphonenumber() + contactsCacheKey,  MyApplication.instance);
                if(toMobiles.size() > 0) {
                    positionInfoQuery();
                }else{
                    // With nothing selected, the menu and map are emptied directly instead of
                    // querying.
                    positionInfoHaveLoc.clear();
                    locMenu.setLocInfos(positionInfoHaveLoc);
                    locMenu.setLocInfo(null, mClusterManager.clusterManager.selectedInfoIdx);
                    mMapView.clearMap();
                    toastToMessage(R.string.no_mobile_selected);
                }
            }
        }else if (requestCode == 30000 && resultCode == 30001) {
            // Trace screen result: the contact list is reloaded from cache and keepZoom is set so
            // the result centers on the previously selected member.
            mClusterManager.clusterManager.selectedInfoIdx = 0;
            readCacheKey();
            noLocLL.setVisibility(View.GONE);
            if(toMobiles.size() > 0) {
                keepZoom = true;
                positionInfoQuery();
            }else{
                positionInfoHaveLoc.clear();
                locMenu.setLocInfos(positionInfoHaveLoc);
                locMenu.setLocInfo(null, mClusterManager.clusterManager.selectedInfoIdx);
                mMapView.clearMap();
                toastToMessage(R.string.no_mobile_selected);
            }
        }
    }

    /**
     * With null, nothing from a LocInfo is copied, so the mobile written is whatever a new
     * MemberData holds.
     */
    private void setToLocInfo(LocInfo locInfo){
        toLocInfo = locInfo;
        MemberData memberData = new MemberData();
        if(toLocInfo != null) {
            memberData.empid = toLocInfo.empId;
            memberData.mobile = toLocInfo.empMobileNo;
            memberData.name = toLocInfo.empName;
        }
        BaseStringUtils.writeObject(memberData.mobile, AccountData.getInstance().getBindphonenumber() + cacheKey2, MyApplication.instance);
    }

    /**
     * Always empties toMobiles first, so a missing or empty cache leaves no contacts selected.
     */
    private void readCacheKey(){
        List<String> cachedContacts = (List<String>) (BaseStringUtils.readObject(AccountData.getInstance().getBindphonenumber() + cacheKey, MyApplication.instance));
        toMobiles.clear();
        if(cachedContacts != null && cachedContacts.size() > 0){
            toMobiles.addAll(cachedContacts);
        }
    }

    /**
     * Falls back to an empty organization carrying the current enter code when nothing is cached
     * for this account.
     */
    private void readContactsCache(){
        org = (Orgnization) (BaseStringUtils.readObject(AccountData.getInstance().getBindphonenumber() + contactsCacheKey, MyApplication.instance));
        if(org == null){
            org = new Orgnization();
            org.enter_code = MyApplication.instance.prefHelper.getEnterCode();
        }
    }

    /**
     * initMap must run before the query because the result handler adds items to mClusterManager.
     */
    @Override
    public void onMapReady() {
        initMap();
        isMapReady = true;
        if(toMobiles.size() > 0) {
            positionInfoQuery();
        }else{
            locMenu.setLocInfo(null, mClusterManager.clusterManager.selectedInfoIdx);
        }

    }

    /**
     * Both click listeners go through forwarders that receive the cluster helper; each returns
     * false from its callback.
     */
    private void initMap(){
        mClusterManager = new MapClusterHelper<>(this, mMapView);

        MapClusterHelper.ClusterClickListener<LocInfo> clusterClickListener = new MapClusterHelper.ClusterClickListener<LocInfo>() {
            @Override
            public boolean onClusterClick(ClusterEvent<LocInfo> cluster) {
                // The selection comes from the helper, then the map is zoomed to fit every item in
                // the tapped cluster.
                setToLocInfo(mClusterManager.getSelectedItem());
                locMenu.setLocInfo(toLocInfo, mClusterManager.clusterManager.selectedInfoIdx);
                List<LocInfo> infos = new ArrayList<LocInfo>();
                Collection<LocInfo> islands = cluster.cluster != null ? cluster.cluster.getItems() : null;
                for (LocInfo locInfo : islands) {
                    infos.add(locInfo);
                }
                includeAll(infos);
                return false;
            }
        };
        mClusterManager.clusterManager.setOnClusterClickListener(new ClusterClickForwarder(mClusterManager, clusterClickListener));

        MapClusterHelper.ClusterItemClickListener<LocInfo> clusterItemClickListener = new MapClusterHelper.ClusterItemClickListener<LocInfo>() {
            @Override
            public boolean onClusterItemClick(LocInfo locInfo) {
                setToLocInfo(locInfo);
                locMenu.setLocInfo(locInfo, mClusterManager.clusterManager.selectedInfoIdx);
                return false;
            }
        };
        mClusterManager.clusterManager.setOnClusterItemClickListener(new ClusterItemClickForwarder(mClusterManager, clusterItemClickListener));
    }

    /**
     * The flag key includes the bound phone key, so each account sees the guide once.
     */
    private void initGuide(){
        SharedPreferences prefs = MyApplication.instance.prefHelper.prefs;
        String key = LocalPrefs.getBindPhoneKey() + ":locQryGuide";
        boolean hasGuided = prefs.getBoolean(key, false);
        if(hasGuided){
            return;
        }
        runOverlayListener_ContinueMethod();
    }

    /**
     * 构建并显示五步引导蒙层
     */
    private void runOverlayListener_ContinueMethod() {
        // Three icon variants are made: bannerIcon, rotated 180 degrees, for steps one to three;
        // drawable2, flipped vertically, for step four; and the original for step five.
        Drawable drawable = getResources().getDrawable(R.drawable.w_bg_locqry_guide);
        Drawable drawable2 = ImageUtils.flipDrawableVertically(drawable);
        BitmapDrawable bannerIcon = null;
        if(drawable != null){
            Bitmap bitmap= ImageUtils.drawableToBitmap(drawable);
            if(bitmap != null) {
                int w=bitmap.getWidth();
                int h=bitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.postRotate(-180);
                Bitmap nbmp2 = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                bannerIcon = new BitmapDrawable(nbmp2);
            }
        }
        // Used as the banner width for every step, and only when not negative.
        int marginR = getResources().getDimensionPixelSize(R.dimen.dp200);
        // Highlight shared by steps three and four; a tap advances to the next step.
        HighlightStyle hs = new HighlightStyle();
        hs.color = Color.parseColor("#44000000");
        hs.shape = HighlightStyle.Shape.ROUNDED_RECTANGLE;
        hs.radius = 8;
        hs.clickListener=new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mTourGuideHandler.showNext();
            }
        };

        // Highlight for the final step; its tap advances and then commits the per-account flag so
        // initGuide skips the guide later.
        HighlightStyle hs2 = new HighlightStyle();
        hs2.color = Color.parseColor("#44000000");
        hs2.shape = HighlightStyle.Shape.ROUNDED_RECTANGLE;
        hs2.radius = 8;
        // 最后一步：记录引导已显示
        hs2.clickListener=new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mTourGuideHandler.showNext();
                SharedPreferences prefs = MyApplication.instance.prefHelper.prefs;
                SharedPreferences.Editor prefsEditor = prefs.edit();
                String key = LocalPrefs.getBindPhoneKey() + ":locQryGuide";
                prefsEditor.putBoolean(key, true);
                prefsEditor.commit();
            }
        };

        GuideSequence step1 = new GuideSequence(this);
        BannerStyle bannerStyle = new BannerStyle();
        bannerStyle.message = getString(R.string.loc_qry_guide_1);
        bannerStyle.gravity = Gravity.TOP;
        bannerStyle.textColor = Color.BLACK;
        if(marginR >=0) {
            bannerStyle.width = marginR;
        }
        bannerStyle.icon = bannerIcon;
        step1.banner = bannerStyle;
        step1.targetView = locMenu;

        GuideSequence step2 = new GuideSequence(this);
        BannerStyle bannerStyle2 = new BannerStyle();
        bannerStyle2.message = getString(R.string.loc_qry_guide_2);
        bannerStyle2.gravity = Gravity.TOP;
        bannerStyle2.textColor = Color.BLACK;
        if(marginR >=0) {
            bannerStyle2.width = marginR;
        }
        bannerStyle2.icon = bannerIcon;
        step2.banner = bannerStyle2;

        step2.targetView = locMenu.headLL;

        GuideSequence step3 = new GuideSequence(this);
        BannerStyle bannerStyle3 = new BannerStyle();
        bannerStyle3.message = getString(R.string.loc_qry_guide_3);
        bannerStyle3.gravity = Gravity.TOP;
        bannerStyle3.textColor = Color.BLACK;
        if(marginR >=0) {
            bannerStyle3.width = marginR;
        }
        bannerStyle3.icon = bannerIcon;
        step3.banner = bannerStyle3;
        step3.highlight = hs;

        step3.targetView = locMenu.loctype_q;

        GuideSequence step4 = new GuideSequence(this);
        BannerStyle bannerStyle4 = new BannerStyle();
        bannerStyle4.message = getString(R.string.loc_qry_guide_4);
        bannerStyle4.gravity = Gravity.TOP;
        bannerStyle4.textColor = Color.BLACK;
        if(marginR >=0) {
            bannerStyle4.width = marginR;
        }
        bannerStyle4.icon = drawable2;
        step4.banner = bannerStyle4;
        step4.highlight = hs;

        step4.targetView = locMenu.editPerson;

        GuideSequence step5 = new GuideSequence(this);
        BannerStyle bannerStyle5 = new BannerStyle();
        bannerStyle5.message = getString(R.string.loc_qry_guide_5);
        bannerStyle5.gravity = Gravity.BOTTOM;
        bannerStyle5.textColor = Color.BLACK;
        if(marginR >=0) {
            bannerStyle5.width = marginR;
        }
        bannerStyle5.icon = drawable;
        step5.banner = bannerStyle5;
        step5.highlight = hs2;

        step5.targetView = titleView.getRightView();

        // The steps run in array order, and a tap on the mask advances as well, with any exception
        // logged instead of thrown.
        SequenceOptions.Builder builder = new SequenceOptions.Builder();
        builder.guides = new GuideSequence[]{step1, step2, step3, step4, step5};
        HighlightStyle hs3 = new HighlightStyle();
        hs3.shape = HighlightStyle.Shape.RECTANGLE;
        hs3.padding = 0;
        hs3.color = Color.parseColor("#44000000");
        hs3.clickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try {
                    mTourGuideHandler.showNext();
                }catch (Throwable e){
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                }
            }
        };


        builder.maskStyle = hs3;
        builder.mode = SequenceOptions.Mode.OVERLAY_LISTENER;
        SequenceOptions options = builder.build();
        GuideSequence sequence = new GuideSequence(this);
        sequence.attachOptions(options);
        // The click listeners above read this field when tapped, so it must be set before any step
        // is shown.
        mTourGuideHandler = sequence;
    }

}
