/*
 * Shows the songs of one playlist, which arrives as a serialized ListData extra, and loads the
 * songs page by page from the network when the extra carries none. Network calls run on background
 * threads and post result codes to mHandler. On the main thread, mHandler sets or extends the
 * adapter, advances pageNo and isNextPage, and updates the counters and the play-all icon. When
 * the list comes to rest with its last row showing, the next page is requested, and isLoading
 * blocks further requests until a result message clears it. A receiver for player-state actions
 * refreshes the rows, the icon and the title's rotating player indicator.
 */
package com.ralreno.myyule.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.myyule.android.R;
import com.ralreno.core.util.StringUtils;
import com.ralreno.myyule.adapter.ListsongAdapter;
import com.ralreno.myyule.controller.PlaylistController;
import com.ralreno.myyule.data.ListData;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.net.NetworkStatusCheck;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

/**
 * 单个歌单界面
 */
public class UI_ListDetailsActivity extends BaseActivity implements AbsListView.OnScrollListener {
    
    private TitleView title;
    private ImageView play;//全部播放
    private TextView listennum;
    private TextView fansnnum;
    private TextView downloadalbum;
    private ImageView cover;//缩略图
    private ListView listview;
    private ListsongAdapter adapter;
    private ArrayList<SongListSongData> list;
    private ArrayList<SongListSongData> list_loading;
    private NetworkStatusCheck nsc;
    private NetInterface ni;
    
    /**
     * Result codes posted to mHandler by the worker threads, the timeout callback, setValue and
     * the receiver; SUCCESS and SUCCESS_LOADING carry the song list in obj.
     */
    public static final int SUCCESS = 1001;
    public static final int FAILS = 1002;
    public static final int NONETWORK = 1003;
    public static final int TIMEOUT = 1004;
    public static final int SUCCESS_LOADING= 1005;
    public static final int FAILS_LOADING = 1006;
    public static final int OTHER = 1007;
    public static final int YAOXM = 5001;
    
    private PlayBroadcaseReceiver receiver;
    
    /**
     * Starts at 1 and is incremented only after a full page arrives, so it holds the number of the
     * next page to request.
     */
    private int pageNo = 1;
    /**
     * A page shorter than this marks the end: 20 songs move pageNo to 2 and add a footer, while 13
     * songs set isNextPage to false.
     */
    private int pageSize = 20;
    private String sort = "updatetime";
    private boolean isNextPage = false;
    /**
     * Toggled only by taps on the play-all button: the first tap plays the list and the next tap
     * stops the music.
     */
    private boolean isPlayRandom = false;
    private boolean isShowFooterView = false;
    /**
     * Set before a next-page thread starts and cleared by the loading result, NONETWORK and
     * TIMEOUT messages.
     */
    private boolean isLoading = false;
    
    private ListData listData;
    
    /**
     * The receiver is registered first and initController runs before setValue, because setValue
     * reads listData, which initController fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();//初始化控制器 控件
        initReceiver_1();//初始化接收器
        initContentView();//初始化视图
        initView();
        setValue();
        setOnListener();
    }

    public void initController(){
        nsc = new NetworkStatusCheck(this);
        // Network exceptions raised inside NetInterface post TIMEOUT, which clears isLoading,
        // hides the progress indicator and shows a toast.
        ni = new NetInterface(this, new HttpPostNew.ExceptionInterface(){
            @Override
            public void handleException() {
                mHandler.sendEmptyMessage(TIMEOUT);
            }
        });
        //解析数据
        if(getIntent()!=null){
            Intent intent = getIntent();
            // Expects the caller to have put a ListData under the "list" key.
            listData = (ListData) intent.getExtras().getSerializable("list");
        }
    }
    
    public void initContentView(){
        setContentView(R.layout.m_ui_listsong_activity);
    }
    
    private void initView(){
        title = (TitleView) findViewById(R.id.listsong_title);
        play =(ImageView)findViewById(R.id.playall);
        listennum = (TextView)findViewById(R.id.listennum);
        fansnnum = (TextView)findViewById(R.id.fansnnum);
        downloadalbum = (TextView)findViewById(R.id.downloadalbum);
        cover = (ImageView)findViewById(R.id.cover);
        listview = (ListView)findViewById(R.id.listsong_listview);
        //歌曲正在播放动画
        if(MusicService.getInstance().state==MusicService.MediaPlayState.PLAYING){
            title. musicPlayingRotate(this, true);
        }else{
            title. musicPlayingRotate(this, false);
        }
    }
    
    private void setValue(){
        // The title is set only when the list name is not empty; otherwise the layout's own title
        // stays.
        if(!StringUtils.isNull(listData.getListName()))title.setTitle(listData.getListName());//标题
        //防止再次访问接口
        if(listData.songs!=null&&listData.songs.size()!=0){
            Message message = new Message();
            message.what = SUCCESS;
            message.obj = listData.songs;
            mHandler.sendMessage(message);
        } else {
            //获取歌曲列表
            getSongs();
        }
    }
    
    private void setOnListener(){
        listview.setOnScrollListener(this);
        //全部播放
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap hands the loaded list to PlaylistController and the next tap stops
                // the music; the flag follows taps here, not the player's actual state.
                if(!isPlayRandom){
                    isPlayRandom = true;
                    if(list!=null) PlaylistController. play(list);
                }else{
                    MusicService.getInstance().stopMusic();
                    isPlayRandom = false;
                }
            }
        });
        //返回
        title.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //播放器
        title.setRightImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UI_ListDetailsActivity.this,UI_MusicPlayerActivity.class);
                // Opens the player screen with the "type" extra set to 2.
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
    }
    
    
    //获取歌曲列表数据
    public void getSongs(){
        new Thread(new Runnable() {
            public void run() {
                // The network check runs on the worker thread, and the progress overlay is shown
                // only for this first load, not for later pages.
                if (nsc.checkNetWorkAvliable()) {
                    startPro(R.id.topLayout);
                    NetInterfaceStatusDataStruct nsd = new NetInterfaceStatusDataStruct();
                    nsd = ni.getSongOfList(listData.getId(),pageNo+"",pageSize+"",sort);
                    // Status "0" posts the list as SUCCESS and "1" posts FAILS; a null result or
                    // any other status posts no message.
                    if (nsd != null) {
                        if ("0".equals(nsd.getStatus())) {
                            Message message = new Message();
                            message.what = SUCCESS;
                            message.obj = nsd.getObj();
                            mHandler.sendMessage(message);
                        }else if("1".equals(nsd.getStatus())){
                            mHandler.sendEmptyMessage(FAILS);
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(NONETWORK);
                }
            }
        }).start();
    }
    
    //获取下一页歌曲列表数据
    public void getSongsLoading(){
        new Thread(new Runnable() {
            public void run() {
                if (nsc.checkNetWorkAvliable()) {
                    NetInterfaceStatusDataStruct nsd = new NetInterfaceStatusDataStruct();
                    nsd = ni.getSongOfList(listData.getId(),pageNo+"",pageSize+"",sort);
                    if (nsd != null) {
                        if ("0".equals(nsd.getStatus())) {
                            Message message = new Message();
                            message.what = SUCCESS_LOADING;
                            message.obj = nsd.getObj();
                            mHandler.sendMessage(message);
                        }else if("1".equals(nsd.getStatus())){
                            mHandler.sendEmptyMessage(FAILS_LOADING);
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(NONETWORK);
                }
            }
        }).start();
    }
    
    //更新全部播放按钮图标
    private void setPlayAllImg(){
        //如果歌单有数据
        if(list!=null&&list.size()!=0){
            ArrayList<Object> playingList = new ArrayList<Object>();
            playingList.addAll(list);
            if(MusicService.getInstance().state==MusicService.MediaPlayState.PLAYING&&PlaylistController.isPlaying(playingList)){
                play.setBackgroundResource(R.drawable.m_ic_cover_pause);
            }else{
                play.setBackgroundResource(R.drawable.m_ic_cover_play);
            }
        }else{
            play.setBackgroundResource(R.drawable.m_ic_cover_play);
        }
    }
    
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SUCCESS:
                // A first-page result replaces both the list and the adapter.
                list = (ArrayList<SongListSongData>) msg.obj;
                if(list!=null){
                    adapter=new ListsongAdapter(UI_ListDetailsActivity.this,list);
                    listview.setAdapter(adapter);
                    //听歌数
                    listennum.setText(String.valueOf(listData.trySum));
                    fansnnum.setText(String.valueOf(listData.trySum));
                    fansnnum.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            
                        }
                    });
                    downloadalbum.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the list field at click time, so pages appended later are
                            // included in the download.
                            PlaylistController.download(list,UI_ListDetailsActivity.this);
                        }
                    });
                    //判断是不是有下一页
                    if(list.size()>=pageSize){
                        pageNo++;
                        addFooter(listview);
                        isNextPage = true;
                    }else{
                        isNextPage = false;
                    }
                }
                setPlayAllImg();
                stopPro(1);
                break;
            case FAILS:
                stopPro(1);
                Toast.makeText(UI_ListDetailsActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                break;
            case NONETWORK:
                // Clearing isLoading lets a later scroll retry the next page.
                isLoading = false;
                Toast.makeText(UI_ListDetailsActivity.this, "无网络", Toast.LENGTH_SHORT).show();
                break;
            case TIMEOUT:
                isLoading = false;
                stopPro(1);
                Toast.makeText(UI_ListDetailsActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
                break;
            case SUCCESS_LOADING:
                isLoading = false;
                // The footer comes off before the rows are appended and goes back on only if this
                // page was also full.
                removeFooter(listview);
                list_loading = (ArrayList<SongListSongData>) msg.obj;
                // New songs are appended in order to the list the adapter was built with, and the
                // adapter is then told its data changed.
                if(list_loading!=null&&list!=null){
                    for(int i=0;i<list_loading.size();i++){
                        list.add(list_loading.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    //判断是不是有下一页
                    if(list_loading.size()>=pageSize){
                        pageNo++;
                        addFooter(listview);
                        isNextPage = true;
                    }else{
                        isNextPage = false;
                    }
                }
                break;
            case FAILS_LOADING:
                isLoading = false;
                Toast.makeText(UI_ListDetailsActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                break;
            case YAOXM:
                // A player-state change redraws the rows and the play-all icon.
                if(adapter!=null) adapter.notifyDataSetChanged();
                setPlayAllImg();
                break;
            case OTHER:
                stopPro(1);
                break;
            }
        }

    };

  

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
      //自动加载下一页
        if(isNextPage&&!isLoading&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&view.getCount()-1==view.getLastVisiblePosition()){
            // Setting the flag before the thread starts keeps later idle events from starting a
            // second request for the same page.
            isLoading = true;
            getSongsLoading();
        }
    }
    
   
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the network interface and empties both song lists before the receiver registered
        // in onCreate is unregistered.
        if(ni!=null) ni.close();
        if(list!=null){
            list.clear();
            list = null;
        }
        if(list_loading!=null){
            list_loading.clear();
            list_loading = null;
        }
        isPlayRandom = false;
        unregisterReceiver(receiver);
    }
     
    /**
     * Registers for seven player action strings, matched literally.
     */
    private void initReceiver_1(){
        receiver = new PlayBroadcaseReceiver();
        IntentFilter filter = new IntentFilter();
        
        filter.addAction("prepared");
        filter.addAction("error");
        filter.addAction("nonet");
        filter.addAction("paused");
        filter.addAction("started");
        filter.addAction("stoped");
        filter.addAction("newone");
        registerReceiver(receiver,filter);
        
    }
    
    private class PlayBroadcaseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Six of the seven actions trigger a refresh ("newone" does not), and every action
            // updates the title animation, which is switched on only for "started".
            if("prepared".equals(action)||"started".equals(action)||"paused".equals(action)||"stoped".equals(action)||"nonet".equals(action)||"error".equals(action)){
                mHandler.sendEmptyMessage(YAOXM);
            }
            if("started".equals(action)){
                title. musicPlayingRotate(context, true);
            }else{
                title. musicPlayingRotate(context, false);
            }
        }
    }
    
    
}
