/*
 * Activity showing the signed-in account's head picture, bound phone number and nickname, a mini
 * player bar for the current song, and a menu of links to other screens. onCreate inflates the
 * layout, finds the views and creates the nickname cache, and onResume then refreshes the nickname
 * and head picture, syncs the player bar with MusicService and registers the playback receiver
 * that onPause unregisters. Worker threads and the receiver never touch views directly; they post
 * message codes to yHandler, which updates the UI on the main thread. Picked or captured photos
 * are decoded into tempb and sent to a 5:3 crop, and cover upload and update run on their own
 * threads.
 */
package com.ralreno.myyule.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.core.util.Constants;
import com.ralreno.core.util.ImageThumbUtil;
import com.ralreno.core.util.ImageUtil;
import com.ralreno.core.util.StringUtils;
import com.ralreno.core.util.corpimage.CropImage;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.util.AsyncImageLoader;
import com.ralreno.myyule.widget.PlaylistPopupwindow;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.MoreFragmentActivity;
import com.ralreno.oncon.activity.OrganizationActivity;
import com.ralreno.oncon.activity.friendcircle.Fc_Fastdfs;
import com.ralreno.oncon.activity.friendcircle.FriendCircleMessageActivity;
import com.ralreno.oncon.activity.friendcircle.Source_Cover;
import com.ralreno.oncon.activity.friendcircle.UI_MyDomainActivity;
import unnamed.CameraLauncher;
import com.ralreno.oncon.application.AppUtil;
import com.ralreno.oncon.application.MyApplication;
import unnamed.AccountLoginController;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.NickNameHelper;
import com.ralreno.oncon.music.HttpPostNew;
import com.ralreno.oncon.music.NetInterface;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;
import com.ralreno.oncon.net.NetworkStatusCheck;
import unnamed.ActionPopupMenu;
import unnamed.ImageSourceDialog;
import com.ralreno.oncon.widget.RoundAngleImageView;
import com.ralreno.oncon.widget.TitleView;
import com.umeng.common.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UI_MoreActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message codes for yHandler, numbered consecutively from 0, so SHOW_NICKNAME is 0 + 18 = 18
	 * and LOAD_NICKNAME is 19, keeping every code distinct.
	 */
	public final static int STARTLOADING = 0x0000;//开始获取数据
	public final static int SUCCESS = STARTLOADING+1;//获取数据成功
	public final static int FAILS = STARTLOADING+2;//获取数据失败
	public final static int NONET = STARTLOADING+3;//网络连接错误
	
	public final static int SUCCESS_LOADING = STARTLOADING+4;//加载更多数据成功
	public final static int FAILS_LOADING = STARTLOADING+5;//加载更多数据失败
	public final static int NOWHY = STARTLOADING+6;
	
	public final static int UPD_COVER_SUCCESS = STARTLOADING+7;//更新封面成功
	public final static int UPD_COVER_FAILS = STARTLOADING+8;//更新封面失败
	public final static int UPD_COVER_NOWHY = STARTLOADING+9;//更新封面失败
    
    public final static int GET_COVER_SUCCESS = STARTLOADING+10;//背景封面下载成功
    
    public final static int SET_BACKGROUND = STARTLOADING+11;//设置背景封面成功
    public final static int REFRESH = STARTLOADING+12;
    public final static int STARTED = STARTLOADING+13;
    public final static int STOPED = STARTLOADING+14;
    public final static int PAUSED = STARTLOADING+15;
    public final static int UPDATE_UI_CHANGE_PLAYED = STARTLOADING+16;
    
    public final static int PREPARED = STARTLOADING+17;//准备播放
    
    private final static int SHOW_NICKNAME = STARTLOADING+18;//加载昵称
    private final static int LOAD_NICKNAME = STARTLOADING+19;//加载昵称
    private LinearLayout songframe_ll;
    /**
     * Created as a field while the activity is constructed, so it is bound to the main looper;
     * background threads and the broadcast receiver send their results here so that views are only
     * changed on the UI thread.
     */
    public Handler yHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
	            case FAILS_LOADING:
	            	// The obj is an optional error code string; when present it is appended to the
	            	// localized failure text, otherwise the plain failure message is shown.
	            	String errorCode_loading = (String) msg.obj;
	        		if(!TextUtils.isEmpty(errorCode_loading)){
	        			String fails = getString(R.string.fc_getdata_fails_ec);
	        			toastToMessage(fails+errorCode_loading);
	        		}else{
	        			toastToMessage(R.string.fc_getdata_fails);
	        		}
	            	break;
	            case GET_COVER_SUCCESS://背景封面下载成功
	                // The obj is a Source_Cover whose URL doubles as the local file name. If the
	                // cover is not cached under IMGPATH_FOR_COVER_PATH, it is downloaded from
	                // MEDIA2_URL plus the URL into FRIENDCIRCLE_IMGPATH, copied to the cover path,
	                // and then SET_BACKGROUND is posted with that path; a failed download posts
	                // nothing.
	                Source_Cover source = (Source_Cover) msg.obj;
	                if (source != null) {
	                    String url = source.getUrl();
	                    if (!TextUtils.isEmpty(url)) {
	                        File f = new File(Constants.IMGPATH_FOR_COVER_PATH + source.getUrl());
	                        if (!f.exists()) {
	                            Fc_Fastdfs fdfs = new Fc_Fastdfs();
	                            fdfs.download(com.ralreno.myyule.util.Constants.MEDIA2_URL + source.getUrl(), Constants.FRIENDCIRCLE_IMGPATH + source.getUrl(), new Fc_Fastdfs.OnDownloadFinishLisener() {
	                                @Override
	                                public void onDownloadFinish(boolean isSuccess) {
	                                    if (isSuccess) {
	                                        ImageUtil.saveImage2Local2(UI_MoreActivity.this, Constants.FRIENDCIRCLE_IMGPATH + source.getUrl(), Constants.IMGPATH_FOR_COVER_PATH + source.getUrl());
	                                        yHandler.obtainMessage(SET_BACKGROUND, Constants.IMGPATH_FOR_COVER_PATH + source.getUrl()).sendToTarget();
	                                    }
	                                }
	                            });
	                        } else {
	                            yHandler.obtainMessage(SET_BACKGROUND, Constants.IMGPATH_FOR_COVER_PATH + source.getUrl()).sendToTarget();
	                        }
	                    }
	                }
	                break;
	            // STARTED and PREPARED both switch the button to the pause icon and start the
	            // spinning artwork; startPlayAnim ignores a repeat call while the animation is
	            // already running.
	            case STARTED:
	            	song_play.setBackgroundResource(R.drawable.m_play_pause);
	            	startPlayAnim();
	            	break;
	            case PREPARED:
	            	song_play.setBackgroundResource(R.drawable.m_play_pause);
	            	startPlayAnim();
	            	break;
	            case UPDATE_UI_CHANGE_PLAYED:
	            	// An index of -1 from the service selects its dataForDeleted record instead of
	            	// an entry of the current song list; with an empty list, blank strings are
	            	// passed, and setContent keeps the previous name and singer text for those.
	            	if(MusicService.getInstance().getCurrentIndex()!=-1){
	            		if(MyApplication.getInstance().getCurrentSongs().size()>0){
	            			SongListSongData d = MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex());
		                    setContent(
		                            d.getTitle(),
		                            d.getNickName(),
		                            d.getLogo(),
		                            d.getResId());
	            		}else{
	            			setContent(
		                			"",
		                			"",
		                			"",
		                			"");
	            		}
	                   
	            	}else{
	            		SongListSongData d = MusicService.getInstance().dataForDeleted;
	            		setContent(
                    			d.getTitle(),
                    			d.getNickName(),
                    			d.getLogo(),
                    			d.getResId());
	            	}
					break;
	            // PAUSED and STOPED both restore the play icon and stop the artwork animation.
	            case PAUSED:
	            	song_play.setBackgroundResource(R.drawable.m_play_play);
	            	endPlayAnim();
	            	break;
	            case STOPED:
	            	song_play.setBackgroundResource(R.drawable.m_play_play);
	            	endPlayAnim();
	            	break;
	            case SHOW_NICKNAME: {
	                // A status of "0" carries the nickname in obj; it is shown and stored in the
	                // cache keyed by the bound phone number, with null replaced through repNull.
	                // On any other status the failure toast appears only when no nickname is
	                // displayed, so a cached name stays on screen silently.
	                NetInterfaceStatusDataStruct niStatusData = (NetInterfaceStatusDataStruct) msg.obj;
	                String status = niStatusData.getStatus();
	                if ("0".equalsIgnoreCase(status)) {
	                    String nickname = (String) niStatusData.getObj();
	                    nicknamev.setText(nickname);
	                    mHelper.add(StringUtils.repNull(AccountData.getInstance().getBindphonenumber()), nickname);
	                } else {
	                    if (TextUtils.isEmpty(nicknamev.getText())) {
	                        toastToMessage(R.string.loding_nickname_fail);
	                    }
	                }
	            }
	            break;
                case LOAD_NICKNAME: {
                    // Posted by loadNickNameFromServer before its query: shows the cached name
                    // when there is one, otherwise the loading placeholder text.
                    String[] nickName = mHelper.find(StringUtils.repNull(AccountData.getInstance().getBindphonenumber()));
                    if (nickName[0] == null || "".equals(nickName[0])) {
                        nicknamev.setText(MyApplication.getInstance().getResources().getString(R.string.loading));
                    } else {
                        nicknamev.setText(nickName[0]);
                    }
                }
                break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before initViews looks up views, and setValues
        // creates mHelper, which onResume uses when it calls setNickNameValue.
        super.onCreate(savedInstanceState);
        initContentView();
        initController();
        initViews();
        setValues();
        setListeners();
    }
    // 昵称储存的工具类
    private static NickNameHelper mHelper;
    /**
     * Cover URL that updateCoverThread sends to the server.
     */
    private String imgUrl;

    @Override
    protected void onResume() {
        super.onResume();
        setNickNameValue();
        loadHeadPic();
        // The icon is set at once, and the queued message also starts or stops the artwork
        // animation when the handler runs.
        if(MusicService.getInstance().isMusicPlaying()){//处于播放状态
        	song_play.setBackgroundResource(R.drawable.m_play_pause);
    		yHandler.sendEmptyMessage(STARTED);
    	}else{
    		song_play.setBackgroundResource(R.drawable.m_play_play);
    		yHandler.sendEmptyMessage(PAUSED);
    	}
        // Chooses which song to show from the service state. When PLAYING, index -1 uses
        // dataForDeleted and any other index uses the list entry if the list is non-empty. When
        // PAUSED, a valid index must also be below the list size. Any other state shows blanks.
        if(MusicService.getInstance().state == MusicService.MediaPlayState.PLAYING){
        	if(MusicService.getInstance().getCurrentIndex()==-1){
        		SongListSongData d = MusicService.getInstance().dataForDeleted;
        		setContent(
        			d.getTitle(),
        			d.getNickName(),
        			d.getLogo(),
        			d.getResId());
        	}else{
        		if(MyApplication.getInstance().getCurrentSongs().size()>0){
        			SongListSongData d = MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex());
                    setContent(
                            d.getTitle(),
                            d.getNickName(),
                            d.getLogo(),
                            d.getResId());
        		}
        	}
        }else if(MusicService.getInstance().state == MusicService.MediaPlayState.PAUSED){
        	if(MusicService.getInstance().getCurrentIndex()!=-1){
        		if(MusicService.getInstance().getCurrentIndex() < MyApplication.getInstance().getCurrentSongs().size()){
        		SongListSongData d = MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex());
                setContent(
                        d.getTitle(),
                        d.getNickName(),
                        d.getLogo(),
                        d.getResId());
        		}
        	}else{
        		SongListSongData d = MusicService.getInstance().dataForDeleted;
        		setContent(
                    			d.getTitle(),
                    			d.getNickName(),
                    			d.getLogo(),
                    			d.getResId());
        	}
        }else{
        	setContent(
        			"",
        			"",
        			"",
        			"");
        }
        // A new receiver is registered on every resume and unregistered in onPause, so playback
        // broadcasts only reach the screen while it is in the foreground; the pair must stay
        // balanced, because unregisterReceiver throws IllegalArgumentException for a receiver that
        // is not registered.
        receiver = new PlayBroadcaseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("prepared");
        filter.addAction("error");
        filter.addAction("nonet");
        filter.addAction("paused");
        filter.addAction("started");
        filter.addAction("stoped");
        filter.addAction("newone");
        registerReceiver(receiver, filter);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }
    
    /**
     * 初始化活动布局
     */
    public void initContentView() {
        setContentView(R.layout.m_activity_more);
    }
    
    /**
     * Network check and server interface used by updateCoverThread.
     */
    private NetworkStatusCheck nsc;
    private NetInterface ni;
    /**
     * 初始化controller
     */
    public void initController() {
        nsc = new NetworkStatusCheck(this);
        // This NetInterface comes from the music package and reports exceptions only through this
        // logging callback; the nickname query uses a different NetInterface class from the net
        // package.
        ni = new NetInterface(this, new HttpPostNew.ExceptionInterface() {
			@Override
			public void handleException() {
				com.umeng.common.Log.d("friendcircle", "every exception for network or server");
			}
		});
    }
    
    // 用户注册所填写的资料
    private RoundAngleImageView headIv;
    private TextView nicknamev;
    private TextView telv;
    private TitleView titleview;
    private ActionPopupMenu bottomPopupWindow;
    
    private RoundAngleImageView m_artist_item_iv;
	private TextView song_name;
	private TextView song_singer;
	private TextView song_play;
    /**
     * 初始化控件
     */
    public void initViews() {
        headIv = (RoundAngleImageView) findViewById(R.id.mng_selfinfo_IV_headpic);
        telv = (TextView) findViewById(R.id.tel_v);
        nicknamev = (TextView) findViewById(R.id.nickname_v);
        titleview = (TitleView) findViewById(R.id.title);
        
        // Popup menu with one entry; its click opens the message list and then dismisses the menu.
        bottomPopupWindow = new ActionPopupMenu(this);
        bottomPopupWindow.addButton(R.string.message_list, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(UI_MoreActivity.this, FriendCircleMessageActivity.class);
				startActivity(i);
				bottomPopupWindow.dismiss();
			}
		});
        //音乐列表
        stsl = new UI_MusicPlayerActivity.ShowTempsonglist() {
			
			@Override
			public void show(PopupWindow pop) {
				pop.setAnimationStyle(R.style.music_popwin_anim_style);
				LayoutInflater m_inflater = LayoutInflater.from(UI_MoreActivity.this);
				View v = m_inflater.inflate(R.layout.message_news_top, null);
				pop.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
			}
		};
        
		m_artist_item_iv=(RoundAngleImageView) findViewById(R.id.m_artist_item_iv);
		songframe_ll = (LinearLayout) findViewById(R.id.songframe_ll);
		song_name = (TextView) findViewById(R.id.song_name);
		song_singer = (TextView) findViewById(R.id.song_singer);
		song_play = (TextView) findViewById(R.id.song_play);
    }
    
    /**
     * 设置初始值
     */
    public void setValues() {
        // The cache is scoped to the username, while entries inside it are keyed by the bound
        // phone number; the phone field shows the number with null replaced through repNull.
        mHelper = new NickNameHelper(AccountData.getInstance().getUsername());
        telv.setText(StringUtils.repNull(AccountData.getInstance().getBindphonenumber()));
    }
    
    /**
     * Cache-first nickname load. Slot 0 of the cached entry is the name and slot 1 its update time
     * in yyyy-MM-dd HH:mm:ss. A missing time clears the field and fetches from the server;
     * otherwise the cached name is shown and refetched once it is older than 24 h, which is
     * 86,400,000 ms. For example, a name cached 86,401,000 ms ago is refetched.
     */
    @SuppressLint("SimpleDateFormat")
    public void setNickNameValue() {
        // 先从缓存中读取昵称，缓存为空或者昵称已经超过24小时没有更新时，从服务器获取昵称。
        String[] nickName = mHelper.find(StringUtils.repNull(AccountData.getInstance().getBindphonenumber()));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            if (StringUtils.isNull(nickName[1])) {
                nicknamev.setText(""); // 从缓存中没有拿到数据
                loadNickNameFromServer();
            } else {
                nicknamev.setText(nickName[0]);
                Date updTime = sdf.parse(nickName[1]);
                if (System.currentTimeMillis() - updTime.getTime() > 24L * 60L * 60L * 1000L) {
                    loadNickNameFromServer();
                }
            }
        } catch (ParseException e) {
        	// An unparsable time is only logged; the cached name stays and no fetch is started.
        	Log.e("com.myyule.android", e.getMessage(), e);
        }
    }
    
    /**
     * Runs on a new thread. It first posts LOAD_NICKNAME so the UI shows the cached name or a
     * placeholder, then makes the blocking server query; a null result posts nothing, leaving that
     * placeholder in place.
     */
    private void loadNickNameFromServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message loadmessage = yHandler.obtainMessage();
                loadmessage.what = LOAD_NICKNAME;
                yHandler.sendMessage(loadmessage);

                NetInterfaceStatusDataStruct niStatusData = new com.ralreno.oncon.net.NetInterface(MyApplication.getInstance()).queryNickName(StringUtils.repNull(AccountData.getInstance().getBindphonenumber()));
                if (niStatusData != null) {
                    Message message = yHandler.obtainMessage();
                    message.what = SHOW_NICKNAME;
                    message.obj = niStatusData;
                    yHandler.sendMessage(message);
                }
            }
        }).start();
    }
    
    private Bitmap headBitmap;
    /**
     * Decodes the per-username PNG through ImageThumbUtil; a missing file or a null decode falls
     * back to the default qmen image, while an IOException is only logged and leaves the current
     * image unchanged.
     */
    private void loadHeadPic() {
        File headpic = AccountLoginController.getImageFile(AccountData.getInstance().getUsername(), ".png");
        if (headpic.exists()) {
            try {
                headBitmap = ImageThumbUtil.getInstance().loadImageFromFile(headpic.getAbsolutePath());
                if (headBitmap == null) {
                    headIv.setImageResource(R.drawable.qmen);
                } else {
                    headIv.setImageBitmap(headBitmap);
                }
            } catch (IOException e) {
            	Log.e("com.myyule.android", e.getMessage(), e);
            }
        } else {
            headIv.setImageResource(R.drawable.qmen);
        }
    }

    /**
     * 设置监听器
     */
    public void setListeners() {
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    
    /**
     * 响应button点击事件
     */
    @Override
    public void onClick(View v) {
    	super.onClick(v);
        switch (v.getId()) {
        // 个人信息
            case R.id.more_personInfo: {
                Intent i_personInfo = new Intent(this, MoreFragmentActivity.class);
                startActivity(i_personInfo);
            }
            break;
            // 我的空间
            case R.id.more_mydomain: {
                Intent i_mydomain = new Intent(this, UI_MyDomainActivity.class);
                // The profile screen receives the bound phone number under the "domain_mobile"
                // extra.
                i_mydomain.putExtra("domain_mobile", AccountData.getInstance().getBindphonenumber());
                startActivity(i_mydomain);
            }
            break;
            // 我的联系人
            case R.id.more_mycontact: {
                Intent i_contact = new Intent(this, OrganizationActivity.class);
                // OrganizationActivity is started with the extra "launch" set to 1.
                i_contact.putExtra("launch", 1);
                startActivity(i_contact);
            }
            break;
            // 我的意见
            case R.id.more_myopinion: {
            	AppUtil.talk2CustomerService(this);
            }
            break;
		case R.id.song_head:
			Intent intent = new Intent(UI_MoreActivity.this, UI_MusicPlayerActivity.class);
        	startActivity(intent);
			break;
		case R.id.song_list:
			// init must run before showMusicPlayerPopupwindow; the returned window is then styled
			// and positioned by stsl.
			PlaylistPopupwindow pp = new PlaylistPopupwindow(UI_MoreActivity.this);
			pp.init();
			PopupWindow pop = pp.showMusicPlayerPopupwindow();
			stsl.show(pop);
			break;
		case R.id.song_play:
			// With a list index the toggle happens only when the current song list is non-empty;
			// with index -1 the service toggles its own current track unconditionally.
			if(MusicService.getInstance().getCurrentIndex()!=-1){//播放列表中的音乐
				if(MyApplication.getInstance().getCurrentSongs().size()>0){
					MusicService.getInstance().switchPlayAndPause();
				}
			}else{
				MusicService.getInstance().switchPlayAndPause();
			}
			break;
		case R.id.songframe_ll:
			Intent it = new Intent(UI_MoreActivity.this, UI_MusicPlayerActivity.class);
        	startActivity(it);
			break;
		default:
			break;
        }
    }
    
    /**
     * Updates the player bar. Blank song or singer values keep the previous text. The logo is
     * loaded asynchronously from MEDIA2_URL plus logo_url; on success it is displayed and cached
     * as PATH_SONG plus resId, replacing any older file (resId "123" is written to PATH_SONG +
     * "123"). A null drawable shows the default avatar.
     */
    private void setContent(String songname, String singer, String logo_url, final String resId){
    	// The loader is created lazily on first use and then reused for every later song.
    	if(ai==null){
    		ai = new AsyncImageLoader();
    	}
    	if(!StringUtils.isNull(songname))
    		song_name.setText(songname);
    	if(!StringUtils.isNull(singer))
    		song_singer.setText(singer);
    	ai.loadDrawable(com.ralreno.myyule.util.Constants.MEDIA2_URL + logo_url, new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                if (imageDrawable != null) {
                    try {
                    	m_artist_item_iv.setImageDrawable(imageDrawable);
                    	// Any existing file is deleted first, so writeImageToLocal always writes a
                    	// fresh copy for this resource.
                    	File f = new File(com.ralreno.myyule.util.Constants.PATH_SONG + resId);
    	            	if(f.exists()){
    	            		f.delete();
    	            	}
    					ImageThumbUtil.getInstance().writeImageToLocal(com.ralreno.myyule.util.Constants.PATH_SONG + resId,
    							ImageThumbUtil.getInstance().drawableToBitmap(imageDrawable));
    				} catch (IOException e) {
    					Log.e("com.myyule.android", e.getMessage(), e);
    				}
                } else {
                	m_artist_item_iv.setImageResource(R.drawable.m_default_avatar);
                }
            }
        });
    }
    
    private AsyncImageLoader ai;
    public UI_MusicPlayerActivity.ShowTempsonglist stsl;
    
    
    private Bitmap tempb;
    /**
     * Code 1001 is a camera capture read from CameraLauncher's path. Code 1002 is a gallery pick
     * resolved through the "_data" column. Both crop at a 5:3 aspect to 500x300. The previous
     * tempb is recycled before it is replaced. All exceptions are logged, and super still runs
     * last.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (null != data) {
                String filePath;
                switch (requestCode) {
                    case 1001:
                        if (tempb != null && !tempb.isRecycled()) {
                            tempb.recycle();
                        }
                        // The capture path is read from the static CameraLauncher.photoPath and
                        // cleared after cropping, so a later result cannot reuse a stale path.
                        filePath = CameraLauncher.photoPath;
                        tempb = BitmapFactory.decodeFile(filePath);
                        CameraLauncher.cropBitmapWithSize(this, tempb, 5, 3, 500, 300);

                        CameraLauncher.photoPath = null;
                        break;
                    case 1002:
                        if (tempb != null && !tempb.isRecycled()) {
                            tempb.recycle();
                        }
                        Uri photoUri = data.getData();
                        // The gallery URI is resolved to a file path through its "_data" column;
                        // the finally block closes the cursor even if reading the column throws.
                        Cursor cursor = getContentResolver().query(photoUri, null, null, null, null);

                        String photopathString;
                        try {
                            cursor.moveToFirst();
                            photopathString = cursor.getString(cursor.getColumnIndex("_data"));
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                        tempb = BitmapFactory.decodeFile(photopathString);
                        CameraLauncher.cropBitmapWithSize(this, tempb, 5, 3, 500, 300);
                        break;
                }
            } else {
                // A result without data decodes the image at ImageSourceDialog.imagePath and crops
                // it, unless CropImage.flag is set, in which case the flag is only cleared and
                // nothing is decoded.
                if (!CropImage.flag) {
                    if (tempb != null && !tempb.isRecycled()) {
                        tempb.recycle();
                    }
                    String p = ImageSourceDialog.imagePath;

                    tempb = BitmapFactory.decodeFile(p);

                    CameraLauncher.cropBitmapWithSize(UI_MoreActivity.this, tempb, 5, 3, 500, 300);
                } else {
                    CropImage.flag = false;
                }
            }
        } catch (Exception e) {
        	Log.e("com.myyule.android", e.getMessage(), e);
        }
        // Runs after the handling above on every path, because the try block catches all
        // exceptions.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills tempb from a result Intent: with no URI, the bitmap is taken from the "data" extra;
     * otherwise the content stream is fully decoded, because inJustDecodeBounds is false, and then
     * closed. Any failure is logged and shown as a read-failure toast.
     */
    public void readPhotoInfo(Intent data) {
        try {
            if (tempb != null && !tempb.isRecycled()) {
                tempb.recycle();
            }
            Uri uri = data.getData();
            if (uri == null) {
                tempb = (Bitmap) data.getExtras().get("data");
            } else {
                ContentResolver cr = getContentResolver();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                InputStream in = cr.openInputStream(uri);
                try {
                    tempb = BitmapFactory.decodeStream(in, null, options);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            }
        } catch (Exception e) {
        	Log.e("com.myyule.android", e.getMessage(), e);
            toastToMessage(R.string.read_photo_fail);
        }
    }

    /**
     * Callback receiving the URL of a successfully uploaded image.
     */
    public interface AfterUploadImgInterface {
        public void handleAfterUpload(String pic_url);
    }
    
    /**
     * Uploads the file at IMGPATH_FOR_COVER_TEMP on a new thread; aii is called only when the
     * upload succeeds and returns a non-empty URL, and nothing is reported otherwise.
     */
    public void uploadCoverThread(final AfterUploadImgInterface aii) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Fc_Fastdfs fdfs = new Fc_Fastdfs();
                fdfs.upload(Constants.IMGPATH_FOR_COVER_TEMP, true, new Fc_Fastdfs.onUploadFinishLisener() {
                    @Override
                    public void onUploadFinish(boolean isSuccess, String pic_url) {
                        if (isSuccess && !TextUtils.isEmpty(pic_url)) {
                            aii.handleAfterUpload(pic_url);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Sends imgUrl as the new cover for the bound phone number on a worker thread and reports the
     * outcome to yHandler: status "0" sends UPD_COVER_SUCCESS with the temp cover path, any other
     * status UPD_COVER_FAILS, a null response or status UPD_COVER_NOWHY, and no network NONET.
     */
    public void updateCoverThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (nsc.checkNetWorkAvliable()) {
                    NetInterfaceStatusDataStruct nsdf = ni.updateCover(AccountData.getInstance().getBindphonenumber(), imgUrl);
                    if (nsdf != null && nsdf.getStatus() != null) {
                        if ("0".equals(nsdf.getStatus())) {
                            yHandler.obtainMessage(UPD_COVER_SUCCESS, Constants.IMGPATH_FOR_COVER_TEMP).sendToTarget();
                        } else {
                            yHandler.sendEmptyMessage(UPD_COVER_FAILS);
                        }
                    } else {
                        yHandler.sendEmptyMessage(UPD_COVER_NOWHY);
                    }
                } else {
                    yHandler.sendEmptyMessage(NONET);
                }
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The last cropped or picked bitmap is recycled when the activity is destroyed.
        if (tempb != null && !tempb.isRecycled()) {
            tempb.recycle();
        }
    }
    
    /**
     * Maps playback broadcast actions to handler codes; each action is tested with its own if.
     * "started" also posts UPDATE_UI_CHANGE_PLAYED so the bar shows the new track, and "nonet" and
     * "error" are accepted but do nothing.
     */
    private class PlayBroadcaseReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("prepared".equals(action)) {
				//准备
				yHandler.sendEmptyMessage(PREPARED);
			}
			if ("started".equals(action)) {
				yHandler.sendEmptyMessage(STARTED);
				yHandler.sendEmptyMessage(UPDATE_UI_CHANGE_PLAYED);
			}
			if ("paused".equals(action)) {
				yHandler.sendEmptyMessage(PAUSED);
			}
			if ("stoped".equals(action)) {
				yHandler.sendEmptyMessage(STOPED);
			}
			if ("nonet".equals(action)) {
				// 暂不处理
			}
            if("error".equals(action)){
            	// 暂不处理
            }
		}
		
	}
    private PlayBroadcaseReceiver receiver;
    /**
     * Tracks whether the artwork animation is running, not whether music is playing; it keeps
     * repeated STARTED or PREPARED messages from restarting the spin and makes endPlayAnim a no-op
     * when nothing is spinning.
     */
    private boolean isPlaying = false;
    public void startPlayAnim() {
    	if(!isPlaying){
    		// Loads the playing_music animation with a linear interpolator, so the artwork moves
    		// at a steady rate without easing.
    		Animation anim = AnimationUtils.loadAnimation(this, R.anim.playing_music);  
            LinearInterpolator interpolator = new LinearInterpolator(); 
            anim.setInterpolator(interpolator);
            m_artist_item_iv.startAnimation(anim);
            isPlaying = true;
    	}
    }
    public void endPlayAnim() {
    	if(isPlaying){
    		m_artist_item_iv.clearAnimation();
    		isPlaying = false;
    	}
    }
    
}
