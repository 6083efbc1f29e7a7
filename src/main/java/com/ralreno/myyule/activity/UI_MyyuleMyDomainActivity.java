/*
 * Shows the signed-in account's own domain feed in a refreshable list, with a cover image behind
 * it, a settings and feedback drop-down, and a bar for the current song. Background threads fetch
 * feed pages and the cover, and upload new covers. Each thread hands its result to yHandler as a
 * message, so view changes happen on the main thread. Feed pages are cached by phone number and
 * page number: setValues shows the cached first page and then refreshes from the network, and
 * scrolling to the visible footer appends the next page to list_s. Player state arrives through
 * broadcasts registered in onResume and unregistered in onPause, while onActivityResult turns a
 * camera or gallery picture into a cropped cover that is uploaded and then saved on the server.
 */
package com.ralreno.myyule.activity;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.ralreno.oncon.widget.RoundAngleImageView;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.MoreFragmentActivity;
import com.ralreno.oncon.activity.friendcircle.DomianListView;
import com.ralreno.oncon.activity.friendcircle.Fc_Fastdfs;
import unnamed.BaseStringUtils;
import com.ralreno.oncon.activity.friendcircle.FriendCircleMessageActivity;
import com.ralreno.myyule.adapter.OtherDomainAdapter;
import com.ralreno.oncon.activity.friendcircle.Source_Cover;
import com.ralreno.oncon.activity.friendcircle.Source_DomainList;
import com.ralreno.oncon.activity.friendcircle.Source_Dynamic;
import com.ralreno.oncon.activity.friendcircle.Source_DynamicList;
import unnamed.CameraLauncher;
import com.ralreno.oncon.application.AppUtil;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.music.HttpPostNew;
import com.ralreno.oncon.music.NetInterface;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;
import com.ralreno.oncon.net.NetworkStatusCheck;
import unnamed.ActionPopupMenu;
import unnamed.ImageSourceDialog;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.TopPopupWindow;
import com.umeng.common.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 我的域 
 */
public class UI_MyyuleMyDomainActivity extends BaseActivity implements AbsListView.OnScrollListener {

	/**
	 * What codes for yHandler messages: 0 to 12 come from the feed and cover threads, and 13 to 17
	 * come from player broadcasts through PlayBroadcaseReceiver.
	 */
	public static final int STARTLOADING = 0;
	public static final int SUCCESS= 1;
	public static final int FAILS = 2;
	public static final int NONET = 3;
	public static final int SUCCESS_LOADING = 4;
	public static final int FAILS_LOADING = 5;
	public static final int NOWHY = 6;
	public static final int UPD_COVER_SUCCESS = 7;
	public static final int UPD_COVER_FAILS = 8;
	public static final int UPD_COVER_NOWHY = 9;
	public static final int GET_COVER_SUCCESS = 10;
	public static final int SET_BACKGROUND = 11;
	public static final int REFRESH = 12;
	
	public static final int STARTED=13;
	public static final int STOPED=14;
	public static final int PAUSED=15;
	public static final int UPDATE_UI_CHANGE_PLAYED=16;
	public static final int PREPARED = 17;
	

	// 页码
	private int pageNo = 1;

	/**
	 * Items per page sent to the server. A reply whose nested item count equals this value is
	 * taken to mean more may follow, so the footer is shown and pageNo advances.
	 */
	private int pageSize = 30;

	private DomianListView listview;

	private OtherDomainAdapter adapter;

	private NetworkStatusCheck nsc;

	private NetInterface ni;

	/**
	 * Sent as arg1 on the cached SUCCESS message so the handler shows the cache without advancing
	 * pageNo. The network result leaves arg1 at 0, so only it moves paging on.
	 */
	private int typeFromCache = 1;

	private TitleView titleview;

	// 返回数据
	private ArrayList<Source_DomainList> list = new ArrayList<Source_DomainList>();
	/**
	 * Data behind the current adapter. It is replaced on each SUCCESS and appended to on
	 * SUCCESS_LOADING, and its nested item count decides whether another page may be loaded.
	 */
	private ArrayList<Source_DomainList> list_s = new ArrayList<Source_DomainList>();
	/**
	 * The most recently loaded next page, kept only until it is appended to list_s.
	 */
	private ArrayList<Source_DomainList> list_sl = new ArrayList<Source_DomainList>();
	/**
	 * Set to the current millisecond time at each full load and reused unchanged by the next-page
	 * loads, so all pages of one load share it.
	 */
	private String readTime;
	public LayoutInflater in;
	public View footerView;
	
	/**
	 * True while footerView is attached. onScrollStateChanged loads more only while it is true, so
	 * the footer marks that another page may exist.
	 */
	private boolean footerviewIsShow = false;
	
	/**
	 * Set before a page-load thread starts and cleared by SUCCESS_LOADING, FAILS_LOADING or NOWHY,
	 * so at most one next-page load runs at a time.
	 */
	private boolean isLoadingMore = false;
	
	/**
	 * Phone number of the domain shown, taken from the bound account and passed through
	 * StringUtils.repNull. It builds every cache key and is sent with the cover request.
	 */
	private String domain_mobile;
	
	// 下拉框，设置
	private TopPopupWindow topPopupWindow;
	
	private ActionPopupMenu bottomPopupWindow;
	
	private AsyncImageLoader ai;
	
	private RoundAngleImageView m_artist_item_iv;
	
	private TextView song_play;
	private TextView song_name;
	private TextView song_singer;
	private LinearLayout songframe_ll;
	
	/**
	 * Tracks whether the avatar rotation runs, so repeated STARTED or PREPARED messages do not
	 * restart it and repeated stops do not clear it twice.
	 */
	private boolean isPlaying = false;
	
	/**
	 * Created with the activity on the main thread, so worker threads and the broadcast receiver
	 * post here and every view change below runs on the UI thread.
	 */
	public Handler yHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STARTLOADING:
				startLoadingAnim();
				break;
			// Replaces the whole list with a first page, from the cache (arg1 equals
			// typeFromCache) or from the network. Each Source_DomainList holds a sub-list, and the
			// sizes of the sub-lists are summed and compared to pageSize. Example: groups of 12,
			// 10 and 8 items give 30, which equals pageSize, so the footer is shown and a network
			// result moves pageNo from 1 to 2.
			case SUCCESS:
				list_s = (ArrayList<Source_DomainList>) msg.obj;
				// The footer is removed first and added back only for a full page, so a short page
				// ends paging.
				removeFooter(listview);
				if (list_s != null) {
					adapter = new OtherDomainAdapter(UI_MyyuleMyDomainActivity.this, list_s);
					listview.setAdapter(adapter);
					int length = 0;
					for (int i = 0; i < list_s.size(); i++) {
						Source_DomainList sdL = list_s.get(i);
						if(sdL != null && sdL.getSourceDomainList() != null){
							length = length + sdL.getSourceDomainList().size();
						}
					}
					if(length == pageSize) {
						addFooter(listview);
						// A cached page never advances pageNo, so the network load that follows it
						// still asks for page 1.
						if(msg.arg1 != 1) {
							pageNo += 1;
						}
					}
				} else {
					toastToMessage(R.string.fc_getdata_nothing);
				}
				endLoadingAnim();
				break;
			case FAILS:
				endLoadingAnim();
				String errorCode = (String) msg.obj;
				break;
			// Sent when a load returned no status at all. It also clears isLoadingMore, so a
			// failed next-page load can be retried by scrolling again.
			case NOWHY:
				isLoadingMore = false;
				endLoadingAnim();
				break;
			// Posted by updateCoverThread when no network is available. It only returns the list
			// header to its normal state.
			case NONET:
				listview.setState(DomianListView.RefreshState.LV_NORMAL);
				break;
			// Appends a next page to list_s and refreshes the existing adapter rather than
			// building a new one.
			case SUCCESS_LOADING:
				list_sl = (ArrayList<Source_DomainList>) msg.obj;
				isLoadingMore = false;
				removeFooter(listview);
				if (list_sl != null) {
					list_s.addAll(list_sl);
					adapter.notifyDataSetChanged();
					int length = 0;
					for (int i = 0; i < list_sl.size(); i++) {
						Source_DomainList sdL = list_sl.get(i);
						if(sdL != null && sdL.getSourceDomainList() != null){
							length = length + sdL.getSourceDomainList().size();
						}
					}
					// Example: a second page with 30 nested items adds the footer back and moves
					// pageNo from 2 to 3. With 29 items pageNo stays at 2 and no footer appears,
					// so scrolling loads nothing more.
					if(length == pageSize) {
						addFooter(listview);
						pageNo += 1;
					}
				} else {
					toastToMessage(R.string.fc_getdata_nomore);
				}
				break;
				
			case FAILS_LOADING:
				isLoadingMore = false;
				String errorCode_loading = (String) msg.obj;
				// The status string is added to the error text when it is non-empty; otherwise the
				// generic failure text is shown.
				if(!TextUtils.isEmpty(errorCode_loading)){
					String fails = getString(R.string.fc_getdata_fails_ec);
					toastToMessage(fails + errorCode_loading);
				}else{
					toastToMessage(R.string.fc_getdata_fails);
				}
				break;
			case UPD_COVER_NOWHY:
				break;
			// If a local copy of the cover exists at the cover path, it is used directly.
			// Otherwise the file is downloaded from MEDIA_URL to the friend-circle image path,
			// both paths are passed to saveImage2Local2, and SET_BACKGROUND is posted. Both
			// branches end in SET_BACKGROUND with the same cover path.
			case GET_COVER_SUCCESS:
				Source_Cover source = (Source_Cover) msg.obj;
				if(source != null && !TextUtils.isEmpty(source.getUrl())){
					File f = new File(Constants.IMGPATH_FOR_COVER_PATH + source.getUrl());
					if(!f.exists()) {
						Fc_Fastdfs f_f = new Fc_Fastdfs();
						f_f.download(com.ralreno.myyule.util.Constants.MEDIA_URL + source.getUrl(), 
								Constants.FRIENDCIRCLE_IMGPATH + source.getUrl(), new Fc_Fastdfs.OnDownloadFinishLisener() {
							
							@Override
							public void onDownloadFinish(boolean isSuccess) {
								// A failed download posts nothing, so the list keeps its current
								// background.
								if (isSuccess) {
									ImageUtil.saveImage2Local2(UI_MyyuleMyDomainActivity.this,
											Constants.FRIENDCIRCLE_IMGPATH + source.getUrl(), 
											Constants.IMGPATH_FOR_COVER_PATH + source.getUrl());
									yHandler.obtainMessage(SET_BACKGROUND, Constants.IMGPATH_FOR_COVER_PATH + source.getUrl()).sendToTarget();
								}
							}
						});
					}else {
						yHandler.obtainMessage(SET_BACKGROUND, Constants.IMGPATH_FOR_COVER_PATH + source.getUrl()).sendToTarget();
					}
				}
				break;
			case SET_BACKGROUND:
				// BitmapFactory.decodeFile returns null for a missing or unreadable file, and that
				// null is passed on to setBackgroud as is.
				String path = (String) msg.obj;
				listview.setBackgroud(BitmapFactory.decodeFile(path));
				break;
			// STARTED and PREPARED show the pause icon and start the rotation; PAUSED and STOPED
			// show the play icon and stop it.
			case STARTED:
				song_play.setBackgroundResource(R.drawable.m_play_pause);
				startPlayAnim();
				break;
			case PAUSED:
				song_play.setBackgroundResource(R.drawable.m_play_play);
				endPlayAnim();
				break;
			case STOPED:
				song_play.setBackgroundResource(R.drawable.m_play_play);
				endPlayAnim();
				break;
			case PREPARED:
				song_play.setBackgroundResource(R.drawable.m_play_pause);
				startPlayAnim();
				break;
			case UPDATE_UI_CHANGE_PLAYED:
				// An index of -1 means the song is held in the service's dataForDeleted. Otherwise
				// the index selects from MyApplication's current songs, and an empty list passes
				// empty strings to setContent.
				if(MusicService.getInstance().getCurrentIndex() != -1){
					if(MyApplication.getInstance().getCurrentSongs().size()>0) {
						SongListSongData item = MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex());
						setContent(item.getTitle(), item.getNickName(), item.getLogo(), item.getResId());
					} else {
						setContent("", "", "", "");
					}
				} else {
					SongListSongData item = MusicService.getInstance().dataForDeleted;
					setContent(item.getTitle(), item.getNickName(), item.getLogo(), item.getResId());
				}
				
				break;
			case REFRESH:
				
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The calls run in this order for these reasons. initViews needs the content view. setValues
	 * needs listview and domain_mobile from initViews. The threads that setValues starts use nsc
	 * and ni from initController.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initController();
		initViews();
		setValues();
		setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The icon is set here at once, and the STARTED or PAUSED message also starts or stops the
		// rotation on the next turn of the handler.
		if(MusicService.getInstance().isMusicPlaying()){
			song_play.setBackgroundResource(R.drawable.m_play_pause);
			yHandler.sendEmptyMessage(STARTED);
		} else{
			song_play.setBackgroundResource(R.drawable.m_play_play);
			yHandler.sendEmptyMessage(PAUSED);
		}
		// Only PLAYING and PAUSED fill in song details. Any other state blanks them. Like the
		// PLAYING branch, the PAUSED branch indexes the list only when it is
		// non-empty.
		if(MusicService.getInstance().state == MusicService.MediaPlayState.PLAYING){
			// Here -1 means the playing song is held in dataForDeleted rather than at an index of
			// the current list.
			if(MusicService.getInstance().getCurrentIndex() == -1) {
				SongListSongData item = MusicService.getInstance().dataForDeleted;
				setContent(item.getTitle(), item.getNickName(), item.getLogo(), item.getResId());
			} else { 
				if(MyApplication.getInstance().getCurrentSongs().size()>0) {
					SongListSongData item = MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex());
					setContent(item.getTitle(), item.getNickName(), item.getLogo(), item.getResId());
				}
			}
		}else if(MusicService.getInstance().state == MusicService.MediaPlayState.PAUSED){
			if(MusicService.getInstance().getCurrentIndex() != -1){
				if(MyApplication.getInstance().getCurrentSongs().size()>0) {
					SongListSongData item = MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex());
					setContent(item.getTitle(), item.getNickName(), item.getLogo(), item.getResId());
				}
			} else {
				SongListSongData item = MusicService.getInstance().dataForDeleted;
				setContent(item.getTitle(), item.getNickName(), item.getLogo(), item.getResId());
			}
		} else {
			setContent("", "", "", "");
		}
		
		// A new receiver is made and registered on every resume and unregistered in onPause, so
		// player broadcasts are handled only between the two.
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
		// This must stay paired with the registration in onResume; unregistering a receiver that
		// is not registered throws IllegalArgumentException.
		unregisterReceiver(receiver);
	}

	public void initContentView() {
		setContentView(R.layout.m_activity_mydomain);
	}

	public void initController() {
		// nsc and ni are used by every worker thread, so this must run before setValues starts
		// them. Exceptions reported to the callback are only logged.
		nsc = new NetworkStatusCheck(this);
		ni = new NetInterface(this, new HttpPostNew.ExceptionInterface() {
			@Override
			public void handleException() {
				// when every exception for network or server
				Log.d("friendcircle", "every exception for network or server");
			}
		});
	}

	public void initViews() {
		listview = (DomianListView) findViewById(R.id.domian_listview);
		titleview = (TitleView) findViewById(R.id.title);
		
		// The footer view must exist before any addFooter call. domain_mobile is set here before
		// initDragListView and before setValues builds cache keys from it.
		initFooterView();
		domain_mobile = AccountData.getInstance().getBindphonenumber();
		domain_mobile = StringUtils.repNull(domain_mobile);
		listview.initDragListView(this, domain_mobile);

		// 下拉菜单(只有个人域会有)
		topPopupWindow = new TopPopupWindow(this);
		topPopupWindow.addButton(R.string.m_mysetting, R.drawable.m_mydomain_setting, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(UI_MyyuleMyDomainActivity.this, MoreFragmentActivity.class);
				startActivity(intent);
				topPopupWindow.dismiss();
			}
		}, false);
		topPopupWindow.addButton(R.string.m_feedback, R.drawable.m_mydomain_feedback, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppUtil.talk2CustomerService(UI_MyyuleMyDomainActivity.this);
				topPopupWindow.dismiss();
			}
		}, false);
		
		// message
		bottomPopupWindow = new ActionPopupMenu(this);
		bottomPopupWindow.addButton(R.string.message_list, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(UI_MyyuleMyDomainActivity.this, FriendCircleMessageActivity.class);
				startActivity(i);
				bottomPopupWindow.dismiss();
			}
		});
		
		//显示播放列表
		stsl  = new UI_MusicPlayerActivity.ShowTempsonglist() {

			@Override
			public void show(PopupWindow pop) {
				pop.setAnimationStyle(R.style.music_popwin_anim_style);
				View topLayout = LayoutInflater.from(UI_MyyuleMyDomainActivity.this).inflate(R.layout.message_news_top, null);
				pop.showAtLocation(topLayout, Gravity.NO_GRAVITY, 0, 0);
			}
		};
		m_artist_item_iv = (RoundAngleImageView) findViewById(R.id.m_artist_item_iv);
		songframe_ll = (LinearLayout) findViewById(R.id.songframe_ll);
		song_name =(TextView) findViewById(R.id.song_name); 
		song_singer =(TextView) findViewById(R.id.song_singer); 
		song_play = (TextView) findViewById(R.id.song_play);
	}

	public void setValues() {
		// The empty list is bound first so the list has an adapter before any message arrives.
		adapter = new OtherDomainAdapter(UI_MyyuleMyDomainActivity.this, list);
		listview.setAdapter(adapter);
		// When StringUtils.isNull(domain_mobile) holds, no cache is read, but both threads below
		// still start. Example: for domain_mobile X and pageNo 1 the key is X_1_domain.
		if(!StringUtils.isNull(domain_mobile)) {
			String key = domain_mobile + "_" + pageNo + "_domain";
			Source_DynamicList source_dynamicList = (Source_DynamicList) BaseStringUtils.readObject(key,
					MyApplication.getInstance());
			if (source_dynamicList != null) {
				Message m = new Message();
				m.what = SUCCESS;
				m.arg1 = typeFromCache;
				m.obj = source_dynamicList.getsDomainList();
				yHandler.sendMessage(m);
			}
		}

		// Always runs after the cache step, so a cached page appears first and is then replaced by
		// the network result.
		createThreadForGetDynamic();
		getCoverThread();
	}

	public void setListeners() {
		listview.setOnScrollListener(this);
		listview.setBackgroundListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the account owner can change the cover: the click compares domain_mobile
				// with the currently bound phone before it opens the image source dialog.
				if(domain_mobile.equals(AccountData.getInstance().getBindphonenumber())) {
					ImageSourceDialog dialog = new ImageSourceDialog(UI_MyyuleMyDomainActivity.this);
					dialog.showImageSourceDialog();
				}
			}
		});
		listview.setOnRefreshListener(new DomianListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts paging at page 1, and the SUCCESS message that follows
				// replaces the whole list.
				pageNo = 1;
				createThreadForGetDynamic();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the header avatar for domain_mobile each time the activity comes back from the
		// stopped state.
		listview.setAvatar(domain_mobile);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
			case R.id.common_title_TV_left:
				View topLayout = LayoutInflater.from(this).inflate(R.layout.message_news_top, null);
				// The top menu is placed just below the title bar, offset from the top by the
				// title height plus its top margin.
				topPopupWindow.showAtLocation(topLayout, Gravity.TOP | 0,
						0,
						getResources().getDimensionPixelSize(R.dimen.m_player_title_height) + getResources().getDimensionPixelSize(R.dimen.m_player_title_margin_top));
				break;
			case R.id.song_head:
				Intent intent = new Intent(this,UI_MusicPlayerActivity.class);
				startActivity(intent);
				break;
			case R.id.song_list:
				
				PlaylistPopupwindow pp = new PlaylistPopupwindow(this);
				pp.init();
				PopupWindow pop = pp.showMusicPlayerPopupwindow();
				stsl.show(pop);
				break;
			case R.id.song_play:
				// With a valid index and an empty song list nothing is toggled; in every other
				// case switchPlayAndPause runs.
				if (MusicService.getInstance().getCurrentIndex() != -1 
						&& MyApplication.getInstance().getCurrentSongs().size() <= 0) {
				} else {
					MusicService.getInstance().switchPlayAndPause();
				}
				break;
			case R.id.songframe_ll:
				Intent it = new Intent(this,UI_MusicPlayerActivity.class);
				startActivity(it);
				break;
			default:
				break;
		}
	}
	
	public UI_MusicPlayerActivity.ShowTempsonglist stsl;
	
	/**
	 * Texts change only for values that StringUtils.isNull rejects as null, so such values leave
	 * the previous text in place. The logo is always requested from MEDIA_URL plus logo_url. A
	 * loaded image is shown and written to PATH_SONG plus resId, replacing any older file. A
	 * failed load shows the default avatar.
	 */
	private void setContent(String songname, String singer, String logo_url, final String resId) {
		// The loader is created once and reused for later songs.
		if(ai == null){
			ai = new AsyncImageLoader();
		}
		if(!StringUtils.isNull(songname)){
			song_name.setText(songname);
		}
		if(!StringUtils.isNull(singer)){
			song_singer.setText(singer);
		}
		ai.loadDrawable(com.ralreno.myyule.util.Constants.MEDIA_URL + logo_url, new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable,
					String imageUrl) {
				if (imageDrawable != null) {
					try {
						m_artist_item_iv.setImageDrawable(imageDrawable);
						
						// Any older file for this resId is deleted first so the new picture
						// replaces it.
						File f = new File(com.ralreno.myyule.util.Constants.PATH_SONG + resId);
						if (f.exists()) {
							f.delete();
						}
						ImageThumbUtil.getInstance().writeImageToLocal(com.ralreno.myyule.util.Constants.PATH_SONG + resId,
								ImageThumbUtil.getInstance().drawableToBitmap(imageDrawable));
					} catch (IOException e) {
						Log.e("com.myyule.android", e
								.getMessage(), e);
					}
				} else {
					m_artist_item_iv.setImageResource(R.drawable.m_default_avatar);
				}
			}
		});
	}
	
	/**
	 * Holds the picture being turned into a cover. Each path recycles the previous bitmap before
	 * replacing it, and onDestroy recycles the last one.
	 */
	private Bitmap tempb;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A null data intent is taken to be a return from the camera. CropImage.flag and a
		// successful result code decide whether a crop is started or the flag is only reset.
		if (data != null) {
			// The request code picks the step: 1001 and 1002 decode a camera or gallery picture
			// into tempb and pass it to cropBitmapWithSize, and 2002 takes the crop result as the
			// new cover.
			switch (requestCode) {
			
			// 裁剪背景
			case 2002:
				try {
					// readPhotoInfo replaces tempb. The bitmap is written to the temp cover path,
					// shown as the background from a freshly decoded copy, and then recycled.
					readPhotoInfo(data);
					
					ImageThumbUtil.getInstance().writeImageToLocal(Constants.IMGPATH_FOR_COVER_TEMP, tempb);
					
					File file = new File(Constants.IMGPATH_FOR_COVER_TEMP);
					if(file.exists()){
						listview.setBackgroud(BitmapFactory.decodeFile(Constants.IMGPATH_FOR_COVER_TEMP));
						if(tempb != null && !tempb.isRecycled()) {
							tempb.recycle();
						}
					}
					
					// The upload runs on its own thread. Only a non-empty URL is stored in imgUrl
					// and sent to the server by updateCoverThread, so the cover is saved remotely
					// only after a successful upload.
					uploadCoverThread(new AfterUploadImgInterface() {
						@Override
						public void handleAfterUpload(String url) {
							if(!TextUtils.isEmpty(url)){
								imgUrl = url;
								updateCoverThread();
							}
						}
					});
				} catch (Exception e) {
					Log.e("com.myyule.android", e
							.getMessage(), e);
				}
				break;
			// 拍照
			case 1001:
				try {
					if(tempb != null && !tempb.isRecycled()) {
						tempb.recycle();
					}
					String filePath = CameraLauncher.photoPath;
					tempb = BitmapFactory.decodeFile(filePath);
					CameraLauncher.cropBitmapWithSize(this,
							tempb, 5, 3,500, 300);
					CameraLauncher.photoPath = null;
					
				} catch (Exception e) {
					Log.e("com.myyule.android", e
							.getMessage(), e);
				}
				break;
			// 相册
			case 1002:
				try {
					if(tempb != null && !tempb.isRecycled()) {
						tempb.recycle();
					}
					
					// The file path is read from the _data column of the first row for the
					// returned URI. The cursor is closed in finally even if the read throws. A
					// null cursor throws inside the inner try and ends in the outer catch, which
					// only logs.
					Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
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
					
					CameraLauncher.cropBitmapWithSize(this,
							tempb, 5, 3,500, 300);
				} catch (Exception e) {
					Log.e("com.myyule.android", e
							.getMessage(), e);
				}
				break;
				
			}
		}else {
			try {
				// 拍照时
				if (!CropImage.flag && resultCode == RESULT_OK) {
					if(tempb != null && !tempb.isRecycled()) {
						tempb.recycle();
					}
					
					String filePath = ImageSourceDialog.imagePath;

					tempb = BitmapFactory.decodeFile(filePath);
					CameraLauncher.cropBitmapWithSize(UI_MyyuleMyDomainActivity.this, tempb, 5, 3,500, 300);
				} else {
					CropImage.flag = false;
				}
			} catch (Exception e) {
				Log.e("com.myyule.android", e
						.getMessage(), e);
			}
		}
		// The base call runs after every branch, including ones whose failure was only logged.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void readPhotoInfo(Intent data) {
		// With no URI, the picture is taken as a Bitmap from the data extra; otherwise the stream
		// is decoded at full size, since inJustDecodeBounds is false. Any failure, including a
		// missing extra, is logged and a read-failure toast is shown.
		try {
			
			if(tempb != null && !tempb.isRecycled()) {
				tempb.recycle();
			}
			
			Uri uri = data.getData();
			if (uri == null) {
				tempb = (Bitmap) data.getExtras().get("data");
			} else {
				ContentResolver cr = this.getContentResolver();
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inJustDecodeBounds = false;
				InputStream is = cr.openInputStream(uri);
				// The stream is closed in finally even when decoding throws.
				try {
					tempb = BitmapFactory.decodeStream(is, null, option);
				} finally {
					if (is != null) {
						is.close();
					}
				}
			}
		} catch (Exception e) {
			Log.e("com.myyule.android", e.getMessage(), e);
			toastToMessage(R.string.read_photo_fail);
		}
	}
	
	public void uploadCoverThread(final AfterUploadImgInterface aii) {
		// Uploads the file at IMGPATH_FOR_COVER_TEMP, which the 2002 branch wrote just before. aii
		// runs only for a successful upload with a non-empty URL.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Fc_Fastdfs dfs = new Fc_Fastdfs();
				// 上传图片
				dfs.upload(Constants.IMGPATH_FOR_COVER_TEMP,
						true, new Fc_Fastdfs.onUploadFinishLisener() {
							@Override
							public void onUploadFinish(boolean isSuccess,
									String picUrl) {
								if (isSuccess && !TextUtils.isEmpty(picUrl)) {
									// 图片路径picUrl
									aii.handleAfterUpload(picUrl);
								}
							}
						});
				
				
			}
		}).start();
	}
		
		/**
		 * Written by the upload callback and read by the updateCoverThread worker; it holds the
		 * last uploaded cover URL.
		 */
		private String imgUrl;
		
		/**
		 * Receives the uploaded picture URL; it is called only for a successful upload with a
		 * non-empty URL.
		 */
		public interface AfterUploadImgInterface {
			void handleAfterUpload(String url);
		}
	
		//更新bg图片数据
		public void updateCoverThread() {
			// Status 0 from updateCover counts as success and any other status as failure. A null
			// reply or status posts UPD_COVER_NOWHY, and no network posts NONET.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (nsc.checkNetWorkAvliable()) {
						NetInterfaceStatusDataStruct nsdf = ni
								.updateCover(
										AccountData.getInstance().getBindphonenumber(),
										imgUrl);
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
		// Recycles the last picture bitmap when the activity is destroyed. The background was
		// decoded separately from the file, so it does not depend on this bitmap.
		if(tempb != null && !tempb.isRecycled()) {
			tempb.recycle();
		}
	}

	//加载数据，包括用缓存或不用缓存
	public NetInterfaceStatusDataStruct getDomainInfoCommon(String phone, String pageNo,
			String readTime, boolean isRefresh) {
		
		// The network is used only when it is available and either the page is not cached or
		// isRefresh is set. Otherwise, or when the network call throws or returns no list, the
		// cache is read instead. On that fallback, status is 0 when the cache holds the page and 1
		// when it does not. The key uses the pageNo parameter, which shadows the field. Example:
		// with the network down and X_2_domain cached, page 2 comes from the cache with status 0.
		String key = domain_mobile + "_" + pageNo + "_domain";
		NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
		if (nsc.checkNetWorkAvliable()
				&& (BaseStringUtils.readObject(key,
						MyApplication.getInstance()) == null
						|| isRefresh)) {
			try {
				// 走网络
				nsdf = ni.getMyDomainInfo(phone, pageNo, readTime,
						pageSize);
				Source_DynamicList source_dynamicList = (Source_DynamicList) nsdf.getObj();
				if (source_dynamicList != null) {
					// 网络交互正常

					source_dynamicList.setCacheKey(key);
					BaseStringUtils.saveObject(
							source_dynamicList, key,
							MyApplication.getInstance());
				} else {
					// 异常，试图读缓存
					source_dynamicList = (Source_DynamicList) BaseStringUtils.readObject(key,
							MyApplication.getInstance());
					nsdf.setObj(source_dynamicList);
					if (source_dynamicList != null) {
						nsdf.setStatus("0");
					} else {
						nsdf.setStatus("1");
					}
				}
			} catch (Exception e) {
				// 异常，试图读缓存
				Source_DynamicList source_dynamicList = (Source_DynamicList) BaseStringUtils.readObject(key,
						MyApplication.getInstance());
				nsdf.setObj(source_dynamicList);
				if (source_dynamicList != null) {
					nsdf.setStatus("0");
				} else {
					nsdf.setStatus("1");
				}
			}
		} else {
			// 走缓存
			Source_DynamicList source_dynamicList = (Source_DynamicList) BaseStringUtils.readObject(key,
					MyApplication.getInstance());
			if (nsdf == null) {
				nsdf = new NetInterfaceStatusDataStruct();
			}
			nsdf.setObj(source_dynamicList);
			if (source_dynamicList != null) {
				nsdf.setStatus("0");
			} else {
				nsdf.setStatus("1");
			}
		}
		return nsdf;
	}
	
	private void createThreadForGetDynamic() {
		// Loads page pageNo with a new readTime and isRefresh true, so the network is tried first
		// whenever it is available. Status 0 sends the list as SUCCESS with arg1 0, any other
		// status sends FAILS, and a missing reply sends NOWHY.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				yHandler.sendEmptyMessage(STARTLOADING);
				// readTime is renewed only here; next-page loads reuse it.
				readTime = String.valueOf(System.currentTimeMillis());
				NetInterfaceStatusDataStruct nsdf = getDomainInfoCommon(domain_mobile, String.valueOf(pageNo), readTime, true);
				if (nsdf != null  && nsdf.getStatus() != null) {
					if (nsdf.getStatus().equals("0")) {
						Source_DynamicList source_dynamicList = (Source_DynamicList) nsdf
								.getObj();
						list = source_dynamicList.getsDomainList();
						if (list != null) {
							Log.d("com.myyule.android", "list.size()="
									+ list.size());
						}
						
						Message m = new Message();
						m.what = SUCCESS;
						m.obj = list;
						yHandler.sendMessage(m);
					} else {
						Message m = new Message();
						m.what = FAILS;
						m.obj = nsdf.getStatus();
						yHandler.sendMessage(m);
					}
				} else {
					yHandler.sendEmptyMessage(NOWHY);
				}
			}
		});
		thread.start();
	}
	
	private void createThreadForGetDynamic_loading() {
		// 当总条数不小于每页条数时才加载
		int length = 0;
		for (int i = 0; i < list_s.size(); i++) {
			Source_DomainList sdL = list_s.get(i);
			if(sdL != null && sdL.getSourceDomainList() != null){
				length = length + sdL.getSourceDomainList().size();
			}
		}
		if (length >= pageSize && !isLoadingMore) {
			isLoadingMore = true;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// pageNo was already advanced when the last full page arrived, so this asks
					// for the following page. Example: after a full page 1, pageNo is 2 here.
					NetInterfaceStatusDataStruct nsdf = getDomainInfoCommon(
							domain_mobile, String.valueOf(pageNo), readTime, true);
					if (nsdf != null  && nsdf.getStatus() != null) {
						if (nsdf.getStatus().equals("0")) {
							Source_DynamicList source_dynamicList = (Source_DynamicList) nsdf
									.getObj();
							list = source_dynamicList.getsDomainList();
							Message m = new Message();
							m.what = SUCCESS_LOADING;
							m.obj = list;
							yHandler.sendMessage(m);
						} else {
							Message m = new Message();
							m.what = FAILS_LOADING;
							m.obj = nsdf.getStatus();
							yHandler.sendMessage(m);
						}
					} else {
						yHandler.sendEmptyMessage(NOWHY);
					}
				}
			});
			thread.start();
		}
	}
	
	public void getCoverThread() {
		// Fetches cover information for domain_mobile only when the network is available. Any
		// status other than 0 is dropped without a message, leaving the current background.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (nsc.checkNetWorkAvliable()) {
					NetInterfaceStatusDataStruct nsdf = ni
							.getCover(domain_mobile);
					if (nsdf != null  && nsdf.getStatus() != null && "0".equals(nsdf.getStatus())) {
						Message m = new Message();
						m.what = GET_COVER_SUCCESS;
						m.obj = nsdf.getObj();
						yHandler.sendMessage(m);
					}
				}
			}
		}).start();
	}

	public  void startLoadingAnim() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading_sync_msg);
		LinearInterpolator interpolator = new LinearInterpolator(); // 匀速
		anim.setInterpolator(interpolator);
		// Called only through the STARTLOADING message, so the header state changes on the main
		// thread.
		listview.setState(DomianListView.RefreshState.LV_LOADING);
	}

	public void endLoadingAnim() {
		listview.setState(DomianListView.RefreshState.LV_NORMAL);
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(!footerviewIsShow) {
		} else {
			// More is loaded only while the footer is attached, the last row (the footer itself,
			// which ListView counts) is visible, and scrolling has stopped.
			if (view.getLastVisiblePosition() == view.getCount() - 1&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				createThreadForGetDynamic_loading();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Gives the list the first visible row on every scroll event.
		listview.setFirstItemIndex(firstVisibleItem);
	}
	
	public void initFooterView() {
		in = LayoutInflater.from(this);
		footerView = in.inflate(R.layout.friendcircle_footerview, null);
	}
	
	@Override
	public void addFooter(ListView lv) {
		// Adds the footer at most once; the flag blocks a second addFooterView while it is
		// showing.
		if(lv != null && !footerviewIsShow) {
			lv.addFooterView(footerView);
			footerviewIsShow = true;
		}
	}
	
	@Override
	public void removeFooter(ListView lv) {
		// The flag is cleared even when no footer was attached, since removeFooterView then only
		// returns false.
		if(lv != null) {
			lv.removeFooterView(footerView);
			footerviewIsShow = false;
		}
	}

	/**
	 * 显示键盘
	 * @param v
	 */
	private void showInputMethod(View v){
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}
	
	/**
	 * 收起键盘
	 * @param v
	 */
	private void hideInputMethod(View v){
		InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	public void startPlayAnim(){
		// Loads the playing_music rotation and starts it on the cover only if it is not already
		// running. STARTED and PREPARED can both arrive, and the flag keeps the rotation from
		// restarting.
		if(!isPlaying){
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.playing_music);
			LinearInterpolator interpolator = new LinearInterpolator(); // 匀速
			anim.setInterpolator(interpolator);
			m_artist_item_iv.startAnimation(anim);
			isPlaying = true;
		}
	}
	
	public void endPlayAnim(){
		// Clears the rotation only if it is running, so PAUSED and STOPED arriving together do
		// nothing the second time.
		if(isPlaying){
			m_artist_item_iv.clearAnimation();
			isPlaying = false;
		}
	}
	
	public interface ReFreshLayoutInterface {
		public void reFreshAdapter(Source_Dynamic sourceDynamic);
	}
	
	/**
	 * Maps player broadcast actions to handler messages. started also posts
	 * UPDATE_UI_CHANGE_PLAYED, so the song texts and cover follow the track that began. nonet,
	 * error and newone post nothing.
	 */
	private class PlayBroadcaseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("prepared".equals(action)){
                yHandler.sendEmptyMessage(PREPARED);
            }
            if("started".equals(action)){
                yHandler.sendEmptyMessage(STARTED);
                yHandler.sendEmptyMessage(UPDATE_UI_CHANGE_PLAYED);
            }
            if("paused".equals(action)){
                yHandler.sendEmptyMessage(PAUSED);
            }
            if("stoped".equals(action)){
                yHandler.sendEmptyMessage(STOPED);
            }
            if("nonet".equals(action)){
            	
            }
            if("error".equals(action)) {
            	
            }
        }
    
    }
	/**
	 * Recreated in each onResume and unregistered in onPause.
	 */
	private PlayBroadcaseReceiver receiver;
}
