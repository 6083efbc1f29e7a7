/*
 * Shows artists in two ViewPager pages: a list sorted by "hot" and a list sorted by "time". Each
 * page is loaded in pages of pageSize from NetInterface.getArtistList on background threads. The
 * worker threads send Message codes to mHandler, which on the main thread creates or extends each
 * list's adapter, advances the page counter and adds or removes a loading footer. The second page
 * is fetched once, when it is first shown. Picking an artist type in the popup grid changes
 * type_now, resets both lists through setDefault and reloads the first hot page. A receiver
 * registered from onResume to onPause turns the title's music icon rotation on or off from
 * playback broadcasts.
 */
package com.ralreno.myyule.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.myyule.android.R;
import com.ralreno.myyule.adapter.ArtistAdapter;
import com.ralreno.myyule.adapter.ArtistTypeAdapter;
import com.ralreno.myyule.adapter.SearchAdapter;
import com.ralreno.myyule.data.AttentionAndFansListData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.net.NetworkStatusCheck;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own ViewPager, so tab colours and the lazy first load of the second page follow
 * swipes as well as tab clicks.
 */
public class UI_ArtistActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    
    private TitleView title;
    /**
     * Shows the label of the type picked in the popup grid.
     */
    private TextView which_type;// 标签筛选
    private ViewPager viewpager;
    private SearchAdapter adapter;
    private PopupWindow pop;
    private LinearLayout pop_ll;
    
    private ListView listview_hot;
    private ListView listview_new;
    
    private View view_hot;
    private View view_new;
    
    private ArtistAdapter adapter_hot;
    private ArtistAdapter adapter_new;
    
    /**
     * Sort keys sent as the last argument of getArtistList, one for each page.
     */
    private String sort_hot = "hot";
    private String sort_new = "time";
    /**
     * Page numbers start at 1 and advance only after a full page (pageSize items) arrives. A page
     * of 20 moves pageNo_hot from 1 to 2 and adds a footer. A page of 13 sets over_hot and stops
     * further loads.
     */
    private int pageNo_hot = 1;
    private int pageNo_new = 1;
    private int pageSize = 20;
    
    private LayoutInflater pop_in;
    private LayoutInflater inflater_loading_h;
    private LayoutInflater inflater_loading_n;
    private LayoutInflater in;
    
    private View pop_view;
    private TextView pop_tv;
    private GridView pop_gv;
    
    private ArtistTypeAdapter adapter_type;
    private TextView tv_hot;
    private TextView tv_new;
    
    private ProgressBar loading_pb_h;
    private TextView loading_tv_h;
    private View loadingView_h;
    private ProgressBar loading_pb_n;
    private TextView loading_tv_n;
    private View loadingView_n;
    
    /**
     * list_hot and list_new back the adapters. The *_loading lists hold only the latest extra page
     * before it is appended.
     */
    private ArrayList<AttentionAndFansListData> list_hot;
    private ArrayList<AttentionAndFansListData> list_hot_loading;
    private ArrayList<AttentionAndFansListData> list_new;
    private ArrayList<AttentionAndFansListData> list_new_loading;
    /**
     * Page views in ViewPager order: index 0 is hot and index 1 is new, which matches the checks
     * in onPageSelected.
     */
    private ArrayList<View> list = new ArrayList<View>();
    
    /**
     * True while the new page has not been fetched since start or since the last type change. It
     * is volatile because the main thread reads it and a worker clears it through takeFirstRunNew.
     */
    private volatile boolean isFirstRunNewThread = true;
    
    /**
     * over_* flags stop scroll loading once a short page has arrived. loading_hot is set by the
     * hot scroll listener and cleared after the request, so only one hot "load more" runs at a
     * time.
     */
    private boolean over_hot = false;
    private boolean over_new = false;
    private boolean loading_hot = false;
    
    private NetInterface ni_hot;
    private NetInterface ni_new;
    private NetworkStatusCheck nsc;
    
    /**
     * list_name and list_value are parallel lists: grid position i gives both the label and the
     * type value. Index 0 holds the "全部"/"all" entry that showPop adds before any server entries.
     */
    private HashMap<String, String> hashmap = new HashMap<String, String>();
    private ArrayList<String> list_name = new ArrayList<String>();
    private ArrayList<String> list_value = new ArrayList<String>();
    
    /**
     * Type value sent with every list request. It stays "all" until another grid item is chosen.
     */
    private String type_now = "all";
    private String type_click;
    
    /**
     * Record whether each footer is attached, so removeFooter_1 never removes a footer that was
     * not added.
     */
    private boolean isShowFooterView_h = false;
    private boolean isShowFooterView_n = false;
    private PlayBroadcaseReceiver receiver;
    
    /**
     * Message codes from worker threads to mHandler: 1001–1010 for list loads, 2001 for the type
     * list and 2002 for any unexpected status.
     */
    public static final int SUCCESS_HOT = 1001;
    public static final int FAILS_HOT = 1002;
    public static final int NONETWORK = 1003;
    public static final int TIMEOUT = 1004;
    public static final int SUCCESS_HOT_LOADING = 1005;
    public static final int FAILS_HOT_LOADING = 1006;
    public static final int SUCCESS_NEW = 1007;
    public static final int FAILS_NEW = 1008;
    public static final int SUCCESS_NEW_LOADING = 1009;
    public static final int FAILS_NEW_LOADING = 1010;
    
    public static final int SUCCESS_TYPE = 2001;
    public static final int OTHER = 2002;
    
    /**
     * Created as a field during construction on the main thread, so it handles messages on the
     * main looper and can touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Results that arrive after onDestroy are dropped, because onDestroy has already
            // cleared and nulled the lists.
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case SUCCESS_HOT:
                    // obj is whatever nsdf.getObj() returned in the worker. It is treated as the
                    // first page of artists.
                    list_hot = (ArrayList<AttentionAndFansListData>)msg.obj;
                    if (list_hot != null) {
                        // A fresh adapter is made on every first-page load, which replaces the one
                        // used for a previous type.
                        adapter_hot = new ArtistAdapter(UI_ArtistActivity.this, list_hot);
                        if (list_hot.size() >= pageSize) {
                            pageNo_hot++;
                            // The footer is added before setAdapter, the order that older ListView
                            // versions require for footers.
                            addFooter_1(listview_hot, 0);
                            over_hot = false;
                        } else {
                            over_hot = true;
                        }
                        listview_hot.setAdapter(adapter_hot);
                    } else {
                        Toast.makeText(UI_ArtistActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    // Pairs with the startPro call that the worker made before sending its
                    // request.
                    stopPro(1);
                    break;
                case FAILS_HOT:
                    toastToMessage("获取数据失败");
                    stopPro(1);
                    break;
                // No stopPro here, because the worker checks the network before calling startPro,
                // so no progress was started on this path.
                case NONETWORK:
                    Toast.makeText(UI_ArtistActivity.this, "无网络", Toast.LENGTH_SHORT).show();
                    break;
                // Both ni_hot and ni_new report exceptions as TIMEOUT, so this toast and stopPro
                // cover a failure on either page.
                case TIMEOUT:
                    Toast.makeText(UI_ArtistActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
                    stopPro(1);
                    break;
                case SUCCESS_HOT_LOADING:
                    // The old footer comes off first and is added back below only if another full
                    // page arrived. The row count then ends with one footer at most.
                    removeFooter_1(listview_hot, 0);
                    list_hot_loading = (ArrayList<AttentionAndFansListData>)msg.obj;
                    if (list_hot_loading != null) {
                        // Appends into list_hot, the list the existing adapter wraps, so
                        // notifyDataSetChanged shows the new rows below the old ones.
                        for (int i = 0; i < list_hot_loading.size(); i++) {
                            list_hot.add(list_hot_loading.get(i));
                        }
                        if (list_hot_loading.size() >= pageSize) {
                            pageNo_hot++;
                            addFooter_1(listview_hot, 0);
                            over_hot = false;
                        } else {
                            over_hot = true;
                        }
                        adapter_hot.notifyDataSetChanged();
                    } else {
                        Toast.makeText(UI_ArtistActivity.this, "无更多数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case FAILS_HOT_LOADING:
                    removeFooter_1(listview_hot, 0);
                    Toast.makeText(UI_ArtistActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
                // Same as SUCCESS_HOT, but for list_new, pageNo_new and footer slot 1.
                case SUCCESS_NEW:
                    list_new = (ArrayList<AttentionAndFansListData>)msg.obj;
                    if (list_new != null) {
                        adapter_new = new ArtistAdapter(UI_ArtistActivity.this, list_new);
                        if (list_new.size() >= pageSize) {
                            pageNo_new++;
                            addFooter_1(listview_new, 1);
                            over_new = false;
                        } else {
                            over_new = true;
                        }
                        listview_new.setAdapter(adapter_new);
                    } else {
                        Toast.makeText(UI_ArtistActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    stopPro(1);
                    break;
                case FAILS_NEW:
                    Toast.makeText(UI_ArtistActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    stopPro(1);
                    break;
                // Same as SUCCESS_HOT_LOADING, but appends to list_new and uses footer slot 1.
                case SUCCESS_NEW_LOADING:
                    removeFooter_1(listview_new, 1);
                    list_new_loading = (ArrayList<AttentionAndFansListData>)msg.obj;
                    if (list_new_loading != null) {
                        for (int i = 0; i < list_new_loading.size(); i++) {
                            list_new.add(list_new_loading.get(i));
                        }
                        if (list_new_loading.size() >= pageSize) {
                            pageNo_new++;
                            addFooter_1(listview_new, 1);
                            over_new = false;
                        } else {
                            over_new = true;
                        }
                        adapter_new.notifyDataSetChanged();
                    } else {
                        Toast.makeText(UI_ArtistActivity.this, "无更多数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case FAILS_NEW_LOADING:
                    removeFooter_1(listview_new, 1);
                    toastToMessage("获取数据失败");
                    
                    break;
                
                case SUCCESS_TYPE:
                    // The type list is applied only once. A second reply, from opening the popup
                    // again before the first reply came, is ignored.
                    if (isGetTypeSuccess) {
                        break;
                    }
                    isGetTypeSuccess = true;
                    hashmap = (HashMap<String, String>)msg.obj;
                    if (hashmap != null) {
                        // HashMap iteration order is not defined, so server types may appear in
                        // the grid in any order after the "all" entry.
                        for (Map.Entry<String, String> entry : hashmap.entrySet()) {
                            list_name.add(entry.getKey());
                            list_value.add(entry.getValue());
                        }
                        // adapter_type is the adapter of the most recently built popup, and it
                        // shares list_name and list_value, so an open grid refreshes in place.
                        adapter_type.notifyDataSetChanged();
                    }
                    break;
                // Reached when the server status is neither "0" nor "1".
                case OTHER:
                    stopPro(1);
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initController must run before initView, because initView inflates the pages with `in`.
        // setValue then needs the views, and it starts the first hot request.
        initController();
        initContentView();
        initView();
        setValue();
        setOnListener();
        // Colours the hot tab as selected to match page 0.
        isHot();
    }
    
    public void initController() {
        // Each page has its own NetInterface, so hot and new requests use separate instances. Both
        // are closed in onDestroy.
        nsc = new NetworkStatusCheck(UI_ArtistActivity.this);
        ni_hot = new NetInterface(UI_ArtistActivity.this, new HttpPostNew.ExceptionInterface() {
            
            @Override
            public void handleException() {
                mHandler.sendEmptyMessage(TIMEOUT);
            }
        });
        ni_new = new NetInterface(UI_ArtistActivity.this, new HttpPostNew.ExceptionInterface() {
            
            @Override
            public void handleException() {
                mHandler.sendEmptyMessage(TIMEOUT);
            }
        });
        in = LayoutInflater.from(UI_ArtistActivity.this);
    }
    
    public void initContentView() {
        setContentView(R.layout.m_ui_artist_activity);
    }
    
    public void initView() {
        title = (TitleView)findViewById(R.id.artist_title);
        pop_ll = (LinearLayout)findViewById(R.id.artist_pop_ll);
        which_type = (TextView)findViewById(R.id.artist_type);
        tv_hot = (TextView)findViewById(R.id.artist_hot);
        tv_new = (TextView)findViewById(R.id.artist_new);
        viewpager = (ViewPager)findViewById(R.id.artist_viewpager);
        // Pages are inflated without a parent. The ViewPager adapter attaches them.
        view_hot = in.inflate(R.layout.m_artist_hot, null);
        view_new = in.inflate(R.layout.m_artist_new, null);
        listview_hot = (ListView)view_hot.findViewById(R.id.artist_hot_listview);
        listview_new = (ListView)view_new.findViewById(R.id.artist_new_listview);
    }
    
    public void setValue() {
        list.add(view_hot);
        list.add(view_new);
        adapter = new SearchAdapter(list);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        viewpager.setOnPageChangeListener(this);
        // The first hot page is requested here, before listeners are set. Its result arrives later
        // through mHandler.
        getHot();
    }
    
    public void setOnListener() {
        
        listview_hot.setOnScrollListener(onScroll_hot);
        listview_new.setOnScrollListener(onScroll_new);
        
        listview_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The size check skips the footer row, whose position equals the list size.
                // Artists with an empty mobile value open nothing.
                if (arg2 < list_hot.size() && !TextUtils.isEmpty(list_hot.get(arg2).mobile)) {
                    Intent i = new Intent(UI_ArtistActivity.this, UI_OtherDomainActivity.class);
                    // The whole artist entry is passed under the key "artist".
                    i.putExtra("artist", (Serializable)list_hot.get(arg2));
                    startActivity(i);
                }
            }
        });
        
        listview_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (arg2 < list_new.size() && !TextUtils.isEmpty(list_new.get(arg2).mobile)) {
                    Intent i = new Intent(UI_ArtistActivity.this, UI_OtherDomainActivity.class);
                    i.putExtra("artist", (Serializable)list_new.get(arg2));
                    startActivity(i);
                }
            }
        });
        
        tv_hot.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                isHot();
                viewpager.setCurrentItem(0);
            }
        });
        
        tv_new.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                isNew();
                // getNew is started only if the new page was never fetched. takeFirstRunNew
                // repeats the check inside the thread, because setCurrentItem(1) below also
                // triggers onPageSelected.
                if (isFirstRunNewThread) {
                    getNew();
                }
                viewpager.setCurrentItem(1);
            }
        });
        
        title.setLeftImageOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        title.setRightImageOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UI_ArtistActivity.this, UI_MusicPlayerActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        
        pop_ll.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A new popup and grid are built on every click, with adapter_type replaced each
                // time.
                pop = showPop();
                int[] location = new int[2];
                title.getLocationOnScreen(location);
                pop.showAsDropDown(v, 0, 0);
                // The types are requested only until one successful reply has been applied, so
                // later opens reuse list_name and list_value.
                if (!isGetTypeSuccess) {
                    getType();
                }
            }
        });
    }
    
    /**
     * The network call runs on a new thread. Results go back to the main thread only as messages
     * to mHandler.
     */
    private void getHot() { // 获取默认数据
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
                if (nsc.checkNetWorkAvliable()) {
                    startPro(R.id.m_artist_root);
                    nsdf =
                        ni_hot.getArtistList(pageNo_hot + "", pageSize + "", type_now, sort_hot);
                    // When the call returns null, no message is sent.
                    if (nsdf != null) {
                        // Status "0" carries data, "1" is a failure, and anything else is sent as
                        // OTHER.
                        if ("0".equals(nsdf.getStatus())) {
                            Message m = new Message();
                            m.what = SUCCESS_HOT;
                            m.obj = nsdf.getObj();
                            mHandler.sendMessage(m);
                        } else if ("1".equals(nsdf.getStatus())) {
                            mHandler.sendEmptyMessage(FAILS_HOT);
                        } else {
                            mHandler.sendEmptyMessage(OTHER);
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(NONETWORK);
                }
            }
        }).start();
    }
    
    /**
     * Requests pageNo_hot, which the handler already moved to the next page when the previous full
     * page arrived.
     */
    private void getHotLoading() { // 获取加载更多数据
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
                
                if (nsc.checkNetWorkAvliable()) {
                    nsdf =
                        ni_hot.getArtistList(pageNo_hot + "", pageSize + "", type_now, sort_hot);
                    if (nsdf != null) {
                        if ("0".equals(nsdf.getStatus())) {
                            Message m = new Message();
                            m.what = SUCCESS_HOT_LOADING;
                            m.obj = nsdf.getObj();
                            mHandler.sendMessage(m);
                        } else if ("1".equals(nsdf.getStatus())) {
                            mHandler.sendEmptyMessage(FAILS_HOT_LOADING);
                        } else {
                            mHandler.sendEmptyMessage(OTHER);
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(NONETWORK);
                }
                // Posted after any result message, so the handler processes the result before
                // loading_hot is cleared. It runs on every path, including no network and a null
                // result.
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        loading_hot = false;
                    }
                });
            }
        }).start();
    }
    
    private void getNew() { // 获取默认数据
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
                if (nsc.checkNetWorkAvliable()) {
                    // Only one thread may take the first-run flag. If a tab click and a page
                    // selection both start getNew, the other thread does nothing.
                    if (takeFirstRunNew()) {
                        startPro(R.id.m_artist_root);
                        nsdf =
                            ni_new.getArtistList(pageNo_new + "", pageSize + "", type_now, sort_new);
                        if (nsdf != null) {
                            if ("0".equals(nsdf.getStatus())) {
                                Message m = new Message();
                                m.what = SUCCESS_NEW;
                                m.obj = nsdf.getObj();
                                mHandler.sendMessage(m);
                            } else if ("1".equals(nsdf.getStatus())) {
                                mHandler.sendEmptyMessage(FAILS_NEW);
                            } else {
                                mHandler.sendEmptyMessage(OTHER);
                            }
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(NONETWORK);
                }
            }
        }).start();
    }
    
    /**
     * synchronized makes the test and the clear one step, so exactly one caller gets true per
     * reset in setDefault.
     */
    private synchronized boolean takeFirstRunNew() {
        if (isFirstRunNewThread) {
            isFirstRunNewThread = false;
            return true;
        }
        return false;
    }
    
    /**
     * Same request as getHotLoading, but with pageNo_new, sort_new and the new-page message codes.
     */
    private void getNewLoading() {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
                if (nsc.checkNetWorkAvliable()) {
                    nsdf =
                        ni_new.getArtistList(pageNo_new + "", pageSize + "", type_now, sort_new);
                    if (nsdf != null) {
                        if ("0".equals(nsdf.getStatus())) {
                            Message m = new Message();
                            m.what = SUCCESS_NEW_LOADING;
                            m.obj = nsdf.getObj();
                            mHandler.sendMessage(m);
                        } else if ("1".equals(nsdf.getStatus())) {
                            mHandler.sendEmptyMessage(FAILS_NEW_LOADING);
                        } else {
                            mHandler.sendEmptyMessage(OTHER);
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(NONETWORK);
                }
            }
        }).start();
    }
    
    private AbsListView.OnScrollListener onScroll_hot = new AbsListView.OnScrollListener() {
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (!over_hot && !loading_hot) {
                // Loads more only when scrolling stops with the last row visible. When a footer is
                // attached, that last row is the footer.
                if (view.getLastVisiblePosition() == view.getCount() - 1
                    && scrollState == SCROLL_STATE_IDLE) {
                    loading_hot = true;
                    getHotLoading();
                }
            }
        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
            
        }
    };
    
    private AbsListView.OnScrollListener onScroll_new = new AbsListView.OnScrollListener() {
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Guarded only by over_new. Unlike the hot list, it has no in-progress flag.
            if (!over_new) {
                if (view.getLastVisiblePosition() == view.getCount() - 1
                    && scrollState == SCROLL_STATE_IDLE) {
                    getNewLoading();
                }
            }
        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
            
        }
    };
    
    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }
    
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }
    
    @Override
    public void onPageSelected(int arg0) {
        // Position 0 is the hot page and 1 is the new page, following the order of `list`.
        if (arg0 == 0) {
            isHot();
        } else if (arg0 == 1) {
            isNew();
            if (isFirstRunNewThread) {
                getNew();
            }
        }
    }
    
    private void isHot() {
        tv_hot.setTextColor(Color.parseColor("#FF8E27"));
        tv_new.setTextColor(Color.BLACK);
    }
    
    private void isNew() {
        tv_hot.setTextColor(Color.BLACK);
        tv_new.setTextColor(Color.parseColor("#FF8E27"));
    }
    
    /**
     * Called on a type change before getHot. Footers are removed while the lists still hold data,
     * and the page counters go back to 1. isFirstRunNewThread is re-armed so the new page reloads
     * when shown. The lists are cleared in place, so the current adapters show empty rows until
     * new data replaces them.
     */
    private void setDefault() {
        removeFooter_1(listview_hot, 0);
        removeFooter_1(listview_new, 1);
        pageNo_hot = 1;
        pageNo_new = 1;
        isFirstRunNewThread = true;
        over_hot = false;
        over_new = false;
        if (list_hot != null) {
            list_hot.clear();
            adapter_hot.notifyDataSetChanged();
        }
        if (list_new != null) {
            list_new.clear();
            adapter_new.notifyDataSetChanged();
        }
    }
    
    /**
     * `any` selects the list: 0 for hot and 1 for new. A fresh footer view is inflated each time
     * and kept in a field, so removeFooter_1 can remove that same view.
     */
    private void addFooter_1(ListView listview, int any) {
        if (any == 0) {
            isShowFooterView_h = true;
            inflater_loading_h = LayoutInflater.from(UI_ArtistActivity.this);
            loadingView_h = inflater_loading_h.inflate(R.layout.m_loading, null);
            loading_pb_h = (ProgressBar)loadingView_h.findViewById(R.id.m_loading_pb);
            loading_pb_h.setVisibility(View.VISIBLE);
            loading_tv_h = (TextView)loadingView_h.findViewById(R.id.m_loading_tv);
            loading_tv_h.setVisibility(View.VISIBLE);
            loading_tv_h.setText("正在加载……");
            listview.addFooterView(loadingView_h);
        } else if (any == 1) {
            isShowFooterView_n = true;
            inflater_loading_n = LayoutInflater.from(UI_ArtistActivity.this);
            loadingView_n = inflater_loading_n.inflate(R.layout.m_loading, null);
            loading_pb_n = (ProgressBar)loadingView_n.findViewById(R.id.m_loading_pb);
            loading_pb_n.setVisibility(View.VISIBLE);
            loading_tv_n = (TextView)loadingView_n.findViewById(R.id.m_loading_tv);
            loading_tv_n.setVisibility(View.VISIBLE);
            loading_tv_n.setText("正在加载……");
            listview.addFooterView(loadingView_n);
        }
    }
    
    private void removeFooter_1(ListView listview, int any) {
        if (any == 0) {
            // With a footer attached after full pages of 20, the count is 20·n+1, for example 21
            // or 41. That leaves a remainder of 1, so the footer is removed.
            if (isShowFooterView_h && listview_hot.getCount() % pageSize != 0) {
                listview.removeFooterView(loadingView_h);
                isShowFooterView_h = false;
            }
        } else if (any == 1) {
            if (isShowFooterView_n && listview_new.getCount() % pageSize != 0) {
                listview.removeFooterView(loadingView_n);
                isShowFooterView_n = false;
            }
        }
    }
    
    /**
     * isGetTypeSuccess is set only by the handler after a type reply is applied. destroyed tells
     * the handler to ignore late messages.
     */
    private boolean isGetTypeSuccess = false;
    private boolean destroyed = false;
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the lists are nulled, so any message still queued returns early instead of
        // reading a null list.
        destroyed = true;
        if (ni_hot != null) {
            ni_hot.close();
        }
        if (ni_new != null) {
            ni_new.close();
        }
        if (list_hot != null) {
            list_hot.clear();
            list_hot = null;
        }
        if (list_hot_loading != null) {
            list_hot_loading.clear();
            list_hot_loading = null;
        }
        if (list_new != null) {
            list_new.clear();
            list_new = null;
        }
        if (list_new_loading != null) {
            list_new_loading.clear();
            list_new_loading = null;
        }
        if (list_name != null) {
            list_name.clear();
            list_name = null;
        }
        if (list_value != null) {
            list_value.clear();
            list_value = null;
        }
        if (list != null) {
            list.clear();
            list = null;
        }
    }
    
    /**
     * Makes sure the "all" entry is added only the first time the popup is built.
     */
    private boolean isFirstShowType = true;
    
    /**
     * 点击标签筛选后弹出此窗口
     */
    private PopupWindow showPop() {
        pop_in = LayoutInflater.from(UI_ArtistActivity.this);
        pop_view = pop_in.inflate(R.layout.m_type_popupwindow, null);
        pop_tv = (TextView)pop_view.findViewById(R.id.m_pop_textview);
        pop_gv = (GridView)pop_view.findViewById(R.id.m_pop_gridview);
        pop_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Without this guard, each opening would add another "全部"/"all" pair to the shared lists.
        if (isFirstShowType) {
            isFirstShowType = false;
            list_name.add("全部");
            list_value.add("all");
        }
        // Builds the adapter over the shared name and value lists and passes the current type_now.
        adapter_type = new ArtistTypeAdapter(this, list_name, list_value, type_now);
        pop_gv.setAdapter(adapter_type);
        pop_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The clicked position gives the type value here and its label in list_name below.
                type_click = list_value.get(arg2);
                // Picking the current type (compared case-insensitively) only closes the popup. No
                // reload happens.
                if (type_now.equalsIgnoreCase(type_click)) {
                    pop.dismiss();
                } else {
                    type_now = type_click;
                    // The reset must come before getHot, so the request goes out for page 1 with
                    // the new type_now.
                    setDefault();
                    pop.dismiss();
                    which_type.setText(list_name.get(arg2));
                    viewpager.setCurrentItem(0);
                    getHot();
                }
            }
        });
        
        // This local window is what the touch listener closes. The grid listener closes the field
        // `pop`, which the caller sets to this same returned window.
        PopupWindow pop = new PopupWindow(UI_ArtistActivity.this);
        pop.setContentView(pop_view);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus, outside touch and a non-null background together let a touch outside the window
        // dismiss it. Older Android versions need the background for that.
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0);
        pop.setBackgroundDrawable(dw);
        
        // 点击类型区域以下的空白处时关闭窗口
        pop_view.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                
                // The bottom of the type area in pop_view coordinates. A touch released below it
                // closes the popup.
                int height = pop_view.findViewById(R.id.m_type_popup_root).getBottom();
                int y = (int)event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        pop.dismiss();
                    }
                }
                // Every touch on the popup root is consumed, so nothing passes through to views
                // behind it.
                return true;
            }
        });
        return pop;
    }
    
    private void getType() { // 获取艺人类型
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
                if (nsc.checkNetWorkAvliable()) {
                    // Uses a one-off NetInterface whose exception callback does nothing, so a
                    // failed type request shows no toast.
                    nsdf =
                        new NetInterface(UI_ArtistActivity.this, new HttpPostNew.ExceptionInterface() {
                            
                            @Override
                            public void handleException() {
                                
                            }
                        }).getArtistType();
                    // Only status "0" is reported. Any other reply leaves isGetTypeSuccess false,
                    // so the next popup opening asks again.
                    if ("0".equals(nsdf.getStatus())) {
                        Message m = new Message();
                        m.what = SUCCESS_TYPE;
                        m.obj = nsdf.getObj();
                        mHandler.sendMessage(m);
                    }
                }
            }
        }).start();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is registered on each resume and unregistered in onPause, so registration
        // stays paired across the lifecycle.
        receiver = new PlayBroadcaseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("prepared");
        filter.addAction("error");
        filter.addAction("nonet");
        filter.addAction("paused");
        filter.addAction("started");
        filter.addAction("stoped");
        filter.addAction("newone");
        registerReceiver(receiver, filter);// 进入后台时注销
        // Sets the icon from the current player state, because broadcasts sent while paused were
        // not received.
        if (MusicService.getInstance().state == MusicService.MediaPlayState.PLAYING) {
            title.musicPlayingRotate(UI_ArtistActivity.this, true);
        } else {
            title.musicPlayingRotate(UI_ArtistActivity.this, false);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }
    
    /**
     * 广播接收播放相关状态
     */
    private class PlayBroadcaseReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only "started" turns the rotation on. Every other registered action turns it off.
            if ("started".equals(action)) {
                title.musicPlayingRotate(context, true);
            } else {
                title.musicPlayingRotate(context, false);
            }
        }
    }
}
