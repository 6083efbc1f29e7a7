/*
 * Shows a friend-circle home page for one user: a header with avatar, name, cover image and follow
 * button above a paged list of posts grouped by date. Every network call runs on a new worker
 * thread. Each worker reports back by posting a numbered message to the single handler, and only
 * the handler touches the views. Pages come from a per-user, per-page object cache and from the
 * server through fetchPage. The first page replaces the list. Later pages, started by
 * ScrollLoadTask, are appended to firstPage, and pageNo and footerAdded track how far paging has
 * gone. On the user's own page, tapping the cover starts a capture or pick, then a crop, upload
 * and server update, all driven through onActivityResult.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.corpimage.CropImage;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.TitleView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.ApiVersion;
import unnamed.AppHelper;
import unnamed.AppConstants;
import unnamed.BlogDateGroup;
import unnamed.BlogListResult;
import unnamed.CameraLauncher;
import unnamed.CircleBlogApi;
import unnamed.ContactListenerHost;
import unnamed.CoverChoiceListener;
import unnamed.CoverInfo;
import unnamed.DomainAdapter;
import unnamed.FeedApi;
import unnamed.FileTransfer;
import unnamed.BitmapFileCache;
import unnamed.ImageSourceDialog;
import unnamed.ImageUtils;
import unnamed.ImagePicker;
import unnamed.ListLoader;
import unnamed.ListResult;
import unnamed.MoreAppManager;
import unnamed.NetworkHelper;
import unnamed.ActionPopupMenu;
import unnamed.ScrollLoadTask;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;
import unnamed.StringUtils;

/*** 
 * 
 * 好友圈 - 自己的主页界面
 *
 */
public class UI_MyDomainActivity extends BaseActivity implements OnScrollListener{

	public TitleView titleView;
	
	public DomainAdapter adapter;
	/**
	 * Custom list whose header carries the avatar, name, cover background, follow button and
	 * follow count. The handler and the listeners reach into its public fields.
	 */
	public DomianListView listView;
	
	public View footerView;
	public LayoutInflater inflater;
	
	/**
	 * Set to the current time in milliseconds, as a string, just before each first-page request.
	 * It is passed to getMyBlog with the page number.
	 */
	public String lastRequestTime;
	
	// 分页参数
	public int pageNo = 1;
	/**
	 * A page whose date groups hold exactly this many posts in total is taken to mean more may
	 * follow, so the footer is shown and pageNo is moved on. Any other count ends paging.
	 */
	public int pageSize = 30;

	/**
	 * Also sent as arg1 on the cached first page that setValues posts. Because it equals 1, the
	 * handler leaves pageNo unchanged for that message.
	 */
	public int startPage = 1;
	// 当前页数据
	public ArrayList<BlogDateGroup> items = new ArrayList<BlogDateGroup>();
	
	// 管理消息（我的主页界面）
	public ActionPopupMenu menuDialog;
	
	/**
	 * The list handed to the adapter by message 1. Message 4 appends each later page to it, so it
	 * holds every page loaded so far, and onScrollStateChanged counts its posts.
	 */
	public ArrayList<BlogDateGroup> firstPage = new ArrayList<BlogDateGroup>();
	public ArrayList<BlogDateGroup> nextPage = new ArrayList<BlogDateGroup>();
	
	/**
	 * Kept in step by addFooter and removeFooter. A next-page load can start only while this is
	 * true.
	 */
	public boolean footerAdded = false;
	
	/**
	 * Used here only to check whether any network is connected.
	 */
	public NetworkHelper controller;
	
	/**
	 * Filled from intent extras in initViews and left empty when an extra is missing. It is also
	 * the prefix of the page cache keys.
	 */
	public String domainMobile = ""; // 用户手机号
	public String domainName = ""; // 用户名
	public String avatarUrl = ""; // 用户头像URL
	public String largeAvatarUrl = "";
	
	/**
	 * The one decoded cover bitmap. Each path that replaces it recycles the previous one first,
	 * and onDestroy recycles it as well.
	 */
	public Bitmap bitmap;
	
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		initContentView();
		initController();
		initViews();
		setValues();
		setListeners();
	}

	public void initContentView() {
		setContentView(R.layout.fc_activity_friendcircle_domain);
	}

	public void initController() {
		controller = new NetworkHelper(this);
	}

	/**
	 * The footer is inflated first so that it exists before any message can call addFooter.
	 */
	public void initViews() {
		listView = (DomianListView)findViewById(R.id.domian_listview);
		titleView = (TitleView)findViewById(R.id.title);
		initFooter();
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			
			domainMobile = extras.containsKey("domain_mobile") ?
					extras.getString("domain_mobile") : "";
			
			domainName = extras.containsKey("domain_name") ?
					extras.getString("domain_name") : "";
			
			avatarUrl = extras.containsKey("avatar_url") ?
					extras.getString("avatar_url") : "";
			
			largeAvatarUrl = extras.containsKey("large_avatar_url") ?
					extras.getString("large_avatar_url") : "";
		}
		
		// The header must be set up after the extras are read, or it would get the empty defaults.
		listView.setupHeader(this, domainMobile, domainName, avatarUrl);
		listView.largeAvatarUrl = largeAvatarUrl;
		
		// Only the user's own page shows the right title image, and that image opens menuDialog.
		if(StringBuildUtils.isSelf(domainMobile)){
			titleView.setRightImg(R.drawable.ic_scan);
		}
		
		// 我的主页 消息管理
		menuDialog = new ActionPopupMenu(this);
		// The list is loaded off the UI thread, and the next activity starts only if loading
		// succeeds. Any exception is printed, and the finally block still hides the progress
		// dialog back on the UI thread.
		menuDialog.addItem(R.string.msg_list, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showProgressDialog(R.string.wait, true);
				new Thread(){
					public void run() {
						try {
							ListResult result = ListLoader.load(new MoreAppManager(UI_MyDomainActivity.this));
							Intent intent = new Intent(UI_MyDomainActivity.this, FriendCircleMessageActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("showFoot", false);
							intent.putExtra("list", result.list);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideProgressDialog();
								}
							});
						}
					};
				}.start();
				// The menu closes at once while the load keeps running in the background.
				menuDialog.dismiss();
			}
		});
		
	}

	/**
	 * Posts 0 to start the header animation. After fetching page pageNo with the network forced,
	 * it posts 1 with the list when the code is "0", 2 with the code when another code comes back,
	 * and 6 when there is no code at all.
	 */
	public final void loadDomainList() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				handler.sendEmptyMessage(0); // 开始下拉刷新动画
				
				lastRequestTime = String.valueOf(System.currentTimeMillis());
				
				ApiResult apiResult = fetchPage(domainMobile, String.valueOf(pageNo), lastRequestTime, true);
				if (apiResult != null && apiResult.code != null) {
					if (apiResult.code.equals("0")) {
						BlogListResult blogListResult = (BlogListResult) apiResult.getData();
						// Also sent as the message object, which the handler stores as firstPage.
						items = blogListResult.list;
						if (items != null) {
							Log.debug(ApiVersion.LOG_TAG, "list.size()=" + items.size());
						}
						Message message = new Message();
						message.what = 1;
						message.obj = items;
						handler.sendMessage(message);
					} else {
						
						Message message = new Message();
						message.what = 2;
						message.obj = apiResult.code;
						handler.sendMessage(message);
					}
				} else {
					
					handler.sendEmptyMessage(6); // 终止加载动画
				}
				
			}
		}).start();
	}

	/**
	 * 获取分页数据
	 * 
	 * @return 返回结果数据
	 */
	public ApiResult fetchPage(String circleMobile, String pageNum, String lastRequestTime, boolean isNew) {

		// One cache entry per user and page. For example, user "abc", page 2 gives the key
		// "abc_2_domain". The key is built from the domainMobile field, not from the circleMobile
		// parameter.
		String key = domainMobile + "_" + pageNum + "_domain";

		ApiResult apiResult = new ApiResult();

		// The server is asked only when a network is connected and either no cached copy exists or
		// isNew forces a refresh. Every other path reads the cache only. Every path returns a
		// non-null result.
		if(controller.isAnyConnected()
				&& (BaseStringUtils.readObject(key, MyApplication.instance) == null || isNew)){

			try {
				apiResult = new CircleBlogApi(this).getMyBlog(circleMobile, pageNum, lastRequestTime, pageSize);
				BlogListResult blogListResult = (BlogListResult) apiResult.getData();
				if(blogListResult != null){
					// Fresh data overwrites the cached copy, so a later offline or failed request
					// falls back to this page.
					BaseStringUtils.saveObject(blogListResult, key, MyApplication.instance);
				} else {
					// When the server gives no data, the cached copy stands in. The code becomes
					// "0" if a cached copy exists and "1" if not, replacing whatever code the
					// server sent.
					blogListResult = (BlogListResult) BaseStringUtils.readObject(key, MyApplication.instance);
					
					apiResult.setData(blogListResult);
					if (blogListResult != null) {
						apiResult.code = "0";
					}else{
						apiResult.code = "1";
					}
				}
			} catch (Exception e) {
				// Any exception from the request or the cast takes the same cache fallback. For
				// example, offline with page 1 cached gives "0" and the cached list, while nothing
				// cached gives "1", which loadDomainList reports as message 2.
				BlogListResult blogListResult = (BlogListResult)BaseStringUtils.readObject(key, MyApplication.instance);

				apiResult.setData(blogListResult);
				if (blogListResult != null) {
					apiResult.code = "0";
				}else{
					apiResult.code = "1";
				}
			}

		} else {

			BlogListResult blogListResult = (BlogListResult) BaseStringUtils.readObject(key, MyApplication.instance);

			apiResult.setData(blogListResult);
			if (blogListResult != null) {
				apiResult.code = "0";
			}else{
				apiResult.code = "1";
			}
		}

		return apiResult;
	}

	/**
	 * 获取分面封面
	 */
	public void loadCover() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {

				if (controller.isAnyConnected()) {
					
					FeedApi api = new FeedApi(UI_MyDomainActivity.this, new ContactListenerHost.Listener() {});
					ApiResult apiResult = api.getCircleCover(domainMobile);
					String code = apiResult.code;
					if (code != null) {
						if ("0".equals(code)) {
							Message message = new Message();
							message.what = 10;
							message.obj = apiResult.getData();
							handler.sendMessage(message);
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * 为分页列表添加底部桢
	 * 
	 * @param listView 分页列表
	 */
	@Override
	public void addFooter(ListView listView){
		
		// A null list is ignored and leaves footerAdded unchanged. The same inflated footerView is
		// reused each time.
		if(listView != null){
			listView.addFooterView(footerView);
			footerAdded = true;
			
		}
	}
	
	/**
	 * 为分页列表移除底部桢
	 * 
	 * @param listView 分页列表
	 */
	@Override
	public void removeFooter(ListView listView){
		
		if(listView != null){
			listView.removeFooterView(footerView);
			footerAdded = false;
			
		}
	}
	
	/**
	 * 下拉加载动画
	 */
	public void startLoadingAnim() {
		
		Animation rotateAnimation = AnimationUtils.loadAnimation(this,
				R.anim.loading_sync_msg);
		
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		listView.setState(DomianListView.RefreshState.LV_LOADING);
		
	}
	
	/**
	 * 停止加载动画
	 */
	public void endLoadingAnim() {
		
		// Returns the header to its normal state. Messages 1, 2 and 6 all end here.
		listView.setState(DomianListView.RefreshState.LV_NORMAL);
		
		
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread.
	 * Message numbers: 0 and 6 start and stop the animation, 1 and 4 deliver pages, 2 and 5 report
	 * errors, 10 and 11 handle the cover, and 13 to 20 report follow status and results.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			
			switch (message.what) {
			case 0: // 开启下拉刷新动画
				startLoadingAnim();
				break;
			case 1: // 获取数据成功，并且更新UI
				
				int nodeNum1 = 0;
				
				firstPage = (ArrayList<BlogDateGroup>) message.obj;
				
				// As in case 4, the footer of an earlier first page goes first and comes back only
				// if this page is full, so it is never added twice.
				removeFooter(listView);
				
				if (firstPage != null) {
					
					// A new adapter is built on each first-page message, so a refresh replaces the
					// whole list rather than adding to it.
					adapter = new DomainAdapter(UI_MyDomainActivity.this, firstPage);
					
					adapter.avatarUrl = avatarUrl;
					
					listView.setAdapter(adapter);
					
					// Posts are counted across date groups, skipping null groups. For example,
					// groups of 12, 10 and 8 give 30, which equals pageSize, so the footer returns
					// and pageNo becomes 2. A total of 29 leaves no footer.
					for (int i = 0; i < firstPage.size(); i++) {
						
						BlogDateGroup dateGroup = firstPage.get(i);
						
						if (dateGroup != null && dateGroup.items != null) {
							
							nodeNum1 = nodeNum1 + dateGroup.items.size();
							
						}
					}
					
					if (nodeNum1 == pageSize) { // 如果当前页数据量达到页容量

						addFooter(listView);

						// A Message built with new Message() has arg1 0, so only cached pages sent
						// from setValues leave pageNo as it is.
						if (message.arg1 != 1) {
							pageNo = startPage + 1;
						}
						
					}
				} else {
					// With a null list the previous adapter stays in place, and only a toast is
					// shown.
					toastToMessage(R.string.fc_getdata_nothing); // 木有数据
				}
				
				endLoadingAnim(); // 下拉刷新动画结束
				
				break;
			case 2: // 获取数据错误，结束加载动画
				
				endLoadingAnim();
				
				String resultCode = (String) message.obj;
				
				
				break;
			case 3:
				listView.setState(DomianListView.RefreshState.LV_NORMAL);
				break;
			case 4: // 下一页数据，并且更新UI
				
				int nodeNum = 0;
				
				// The footer is removed first and comes back only if this page is full as well. An
				// empty or short page therefore ends further loading.
				nextPage = (ArrayList<BlogDateGroup>) message.obj;
				
				removeFooter(listView);
				
				if (nextPage != null) {
					
					// The new groups are appended to firstPage, the list given to the adapter in
					// message 1, and then the adapter is notified.
					firstPage.addAll(nextPage);
					
					adapter.notifyDataSetChanged();
					
					for (int i = 0; i < nextPage.size(); i++) {
						
						BlogDateGroup dateGroup = nextPage.get(i);
						
						if(dateGroup != null && dateGroup.items != null){
							
							nodeNum = nodeNum + dateGroup.items.size();
							
						}
					}
					
					if (nodeNum == pageSize) {

						addFooter(listView);

						// Moves on one page per full page. For example, after page 1 and page 2
						// both came back full, pageNo is 3.
						pageNo++;
					}
				} else {
					
					toastToMessage(R.string.fc_getdata_nomore); // 没有更多数据
				}

				break;
			case 5: // 提示 获取下一页数据错误
				
				// Shows the error code after the failure text when one is given, and the plain
				// failure text otherwise.
				String resultCode1 = (String) message.obj;

				if (!TextUtils.isEmpty(resultCode1)) {
					String text = getString(R.string.fc_getdata_fails_ec) + resultCode1;
					toastToMessage(text);
					
				} else {
					
					toastToMessage(R.string.fc_getdata_fails);
				}

				break;
			case 6: // 终止加载动画
				endLoadingAnim();
				break;
			case 10: // 获取封面结果具体处理

				CoverInfo coverInfo = (CoverInfo) message.obj;
				if (coverInfo != null) {
					// The file name must resolve inside both the cover directory and the download
					// directory. A name such as "../x.jpg" fails the check, and the cover is then
					// left unchanged.
					if (!TextUtils.isEmpty(coverInfo.fileName)
							&& isInsideDir(ApiVersion.COVER_DIR, coverInfo.fileName)
							&& isInsideDir(ApiVersion.DOWNLOAD_DIR, coverInfo.fileName)) {
						File coverFile = new File(ApiVersion.COVER_DIR + coverInfo.fileName);
						// A cover file that is already stored is shown directly. Otherwise the
						// file is downloaded into the download directory and copied into the cover
						// directory.
						if(!coverFile.exists()){
							new FileTransfer().download(AppConstants.FILE_SERVER_URL + coverInfo.fileName, ApiVersion.DOWNLOAD_DIR + coverInfo.fileName,
									new FileTransfer.DownloadListener2() {
										
										@Override
										public void onDownloadFinish(boolean isSuccess, String filePath) {
											if (isSuccess) {
												ImageUtils.copyFile(UI_MyDomainActivity.this, ApiVersion.DOWNLOAD_DIR + coverInfo.fileName, ApiVersion.COVER_DIR + coverInfo.fileName);
												// Going through the handler keeps the background
												// update on the UI thread, whatever thread the
												// download callback runs on.
												handler.obtainMessage(11, ApiVersion.COVER_DIR + coverInfo.fileName).sendToTarget();
											}
										}
									});
						} else {
							handler.obtainMessage(11, ApiVersion.COVER_DIR + coverInfo.fileName).sendToTarget();
						}
						
					}
					
				}
				
				break;
			case 11:
				String path = (String) (message.obj);
				listView.setBackgroud(path);
				break;
			case 13: // 关注状态
				// A "0" code makes the follow button visible. Its data string "0" means not
				// followed, and anything else means followed. Any exception, such as a null result
				// or data that is not a String, is only logged.
				ApiResult result = (ApiResult) message.obj;
				try {
					if ("0".equals(result.code)) {
						listView.attentionView.setVisibility(View.VISIBLE);
						if ("0".equals((String)result.getData())) {// 未关注
							listView.setAttention(false);
						} else {// 已关注
							listView.setAttention(true);
						}
					}
				} catch (Exception e) {
					Log.error(ApiVersion.LOG_TAG, e.getMessage(), e);
				}
				break;
			case 14: // 增加关注成功

				listView.setAttention(true);

				// A successful follow change also reloads the follow count shown in the header.
				listView.followNumView.loadFollowNum(domainMobile);

				hideProgressDialog();
				break;
			case 15: // 增加关注失败

				toastToMessage(R.string.attention_add_fail);
				break;
			case 16: // 取消关注
				listView.setAttention(false);

				listView.followNumView.loadFollowNum(domainMobile);

				hideProgressDialog();
				break;
			// The cancel request came back with no JSON response.
			case 17:
				hideProgressDialog();
				toastToMessage(getString(R.string.cancel_attention) + getString(R.string.fail) );
				break;
			// The cancel request failed with a server result code, which is added to the toast
			// when it is not empty.
			case 18:
				hideProgressDialog();
				String errorCode = (String) message.obj;
				
				if(!BaseStringUtils.isEmpty(errorCode)){
					toastToMessage(getString(R.string.cancel_attention) + getString(R.string.fail) + " 错误码：" + errorCode);
				} else {
					toastToMessage(getString(R.string.cancel_attention) + getString(R.string.fail));
				}
				
				break;
			// Reached when adding a follow returns 14001. That code is treated as already
			// followed: the button shows followed, and a success toast appears.
			case 19:
				listView.setAttention(true);
				listView.followNumView.loadFollowNum(domainMobile);
				hideProgressDialog();
				
				toastToMessage(R.string.attentioned_suc);

				break;
				
			case 20: // 增加关注失败
				String resultCode2 = (String) message.obj;

				hideProgressDialog();
				
				
				if (!TextUtils.isEmpty(resultCode2)) {
					toastToMessage(getString(R.string.attention_add_fail) + " 错误码：" + resultCode2);
				} else {
					
					toastToMessage(R.string.attention_add_fail);
				}

				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * Both paths are made canonical, and the target must start with the base plus a separator. For
	 * example, base "/d/cover/" with "x.jpg" passes, but "../x.jpg" resolves to "/d/x.jpg" and
	 * fails. The target is built by plain concatenation, the same way case 10 builds the file it
	 * uses. Any IOException counts as outside.
	 */
	private static boolean isInsideDir(String baseDir, String fileName) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(baseDir + fileName).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The footer is inflated once with no parent, so it can be added to and removed from the list
	 * repeatedly.
	 */
	public void initFooter() {
		inflater = LayoutInflater.from(this);
		footerView = inflater.inflate(
				R.layout.friendcircle_footerview, null);
		
	}

	/**
	 * For another user, the title is read from the header name view that setupHeader already
	 * filled.
	 */
	public void setValues() {
		if (StringBuildUtils.isSelf(domainMobile)) {
			titleView.setTitle(getString(R.string.fc_myowndomain));
		} else {
			titleView.setTitle(listView.usernameView.getText().toString());
		}
		
		// An empty adapter is attached first, so the list has an adapter before any data arrives.
		adapter = new DomainAdapter(this, items);
		
		listView.setAdapter(adapter);
		
		// A cached first page is shown at once, marked through arg1 so that pageNo stays
		// unchanged. The network load and the cover load then start after it.
		if (!BaseStringUtils.isEmpty(domainMobile)) {

			BlogListResult feedList = (BlogListResult) BaseStringUtils.readObject(domainMobile + "_"
					+ pageNo + "_domain", MyApplication.instance);
			if (feedList != null) {
				Message message = new Message();
				message.what = 1;
				message.arg1 = startPage;
				message.obj = feedList.list;
				handler.sendMessage(message);
			}
		}

		loadDomainList();
		loadCover();
	}

	public void setListeners() {
		listView.setOnScrollListener(this);
		
		// Only the owner can change the cover. Their choice of camera or album goes to
		// CoverChoiceListener, and the picked image comes back through onActivityResult.
		listView.setBackgroundListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (StringBuildUtils.isSelf(domainMobile)) {
					// 选择封面图片来源：拍照或相册
					ImageSourceDialog imageSource = new ImageSourceDialog(UI_MyDomainActivity.this);
					ContextThemeWrapper wrapper = new ContextThemeWrapper(imageSource.activity, android.R.style.Theme_Light);
					String[] choices = {imageSource.activity.getString(R.string.fc_img_camera), imageSource.activity.getString(R.string.fc_img_album)};
					ArrayAdapter<String> choiceAdapter = new ArrayAdapter<>(wrapper, android.R.layout.simple_list_item_1, choices);
					AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
					builder.setTitle(imageSource.activity.getString(R.string.fc_change_cover));
					builder.setSingleChoiceItems(choiceAdapter, -1, new CoverChoiceListener(imageSource)).show();
				}
			}
		});
		

		// A pull-down resets paging to page 1, then runs the same fetch-and-post steps as
		// loadDomainList.
		listView.setOnRefreshListener(new DomianListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				pageNo = 1;
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {

						handler.sendEmptyMessage(0); // 开始下拉刷新动画
						
						lastRequestTime = String.valueOf(System.currentTimeMillis());
						
						ApiResult apiResult = fetchPage(domainMobile, String.valueOf(pageNo), lastRequestTime, true);
						if (apiResult != null && apiResult.code != null) {
							if (apiResult.code.equals("0")) {
								BlogListResult blogListResult = (BlogListResult) apiResult.getData();
								items = blogListResult.list;
								if (items != null) {
									Log.debug(ApiVersion.LOG_TAG, "list.size()=" + items.size());
								}
								Message message = new Message();
								message.what = 1;
								message.obj = items;
								handler.sendMessage(message);
							} else {
								
								Message message = new Message();
								message.what = 2;
								message.obj = apiResult.code;
								handler.sendMessage(message);
							}
						} else {
							
							handler.sendEmptyMessage(6); // 终止加载动画
						}
						
					}
				}).start();
			}
		});
		
		titleView.setLeftImageOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleView.setRightImageOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (menuDialog != null) {
					// The menu is shown at the bottom centre of the top layout.
					menuDialog.showAtLocation(findViewById(R.id.topLayout),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});
		
		
		
		// The current attention flag decides the direction. When following, this cancels the
		// follow and reports 16, 18 or 17. When not following, it adds a follow and reports 14,
		// 19, 20 or 15. Both requests use the signed-in account's bound number.
		listView.attentionView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listView.attention) {
					showProgressDialog(R.string.attention_canceling, true);
				} else {
					showProgressDialog(R.string.attention_adding, true);
				}
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {

							if (listView.attention) {
								FeedApi api = new FeedApi(UI_MyDomainActivity.this, new ContactListenerHost.Listener() {});
								org.json.JSONObject result = api.cancelAttention(AccountData.getInstance().getBindphonenumber(), domainMobile);

								if (result != null) {
									// Expects a response object holding a result string. A missing
									// key throws a JSONException, which the catch below prints.
									String resultCode = result.getJSONObject("response").getString("result");
									if ("0".equals(resultCode)) {

										// On success, a local broadcast tells other screens that
										// the followed set changed.
										Intent intent = new Intent("ONCON_MYATTENTION_CHANGEED");
										AppHelper.sendLocalBroadcast(MyApplication.instance, intent);
										handler.sendEmptyMessage(16);
									} else {

										Message message = new Message();
										message.what = 18;
										message.obj = resultCode;
										handler.sendMessage(message);
									}

								} else {
									handler.sendEmptyMessage(17);
								}

							} else {

								FeedApi api = new FeedApi(UI_MyDomainActivity.this, new ContactListenerHost.Listener() {});
								org.json.JSONObject result = api.addAttention(AccountData.getInstance().getBindphonenumber(), domainMobile);

								if (result != null) {
									String resultCode = result.getJSONObject("response").getString("result");
									if ("0".equals(resultCode)) {

										Intent intent = new Intent("ONCON_MYATTENTION_CHANGEED");
										AppHelper.sendLocalBroadcast(MyApplication.instance, intent);

										handler.sendEmptyMessage(14);
									} else if ("14001".equals(resultCode)) {

										handler.sendEmptyMessage(19);
									} else {

										Message message = new Message();
										message.what = 20;
										message.obj = resultCode;
										handler.sendMessage(message);
									}
								} else {

									handler.sendEmptyMessage(15);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A next-page load starts only when the footer is attached, the last row, which is the
		// footer itself, is visible, and scrolling has stopped.
		if (footerAdded && view.getLastVisiblePosition() == view.getCount() - 1
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

			int itemTotal = 0;

			// Every post loaded so far is counted. For example, one full page of 30 meets
			// pageSize, so ScrollLoadTask starts on a new thread.
			for (int i = 0; i < firstPage.size(); i++) {
				BlogDateGroup blogDateGroup = firstPage.get(i);
				if (blogDateGroup != null && blogDateGroup.items != null) {
					itemTotal = itemTotal + blogDateGroup.items.size();
				}
			}

			if (itemTotal >= pageSize) {
				new Thread(new ScrollLoadTask(this)).start();
			}

		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Passes the first visible row index to the list.
		listView.setFirstItemIndex(firstVisibleItem);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each return to the screen reloads page 1. This also runs right after onCreate on the
		// first start.
		pageNo = 1;
		loadDomainList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	
	// 修改封面
		public void updateCover() {

			new Thread(new Runnable() {

				@Override
				public void run() {

					if (controller.isAnyConnected()) {

						FeedApi api = new FeedApi(UI_MyDomainActivity.this, new ContactListenerHost.Listener() {});
						ApiResult apiResult = api.upsertCircleCover(AccountData.getInstance().getBindphonenumber(), coverUrl);
						String resultCode = apiResult.code;
						if (resultCode != null) {
							
							if ("0".equals(resultCode)) {
								Message message = new Message();
								message.what = 7;
								message.obj = ApiVersion.COVER_IMAGE_PATH;
								handler.sendMessage(message);
							} else {
								handler.sendEmptyMessage(8);
							}
						} else {
							
							handler.sendEmptyMessage(9);
						}
					} else {
						
						handler.sendEmptyMessage(3);
					}

				}
			}).start();
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			return super.onKeyDown(keyCode, event);
		}

	/** 上传封面 */
		public void uploadCover(UploadCallback callback) {
			new Thread(new ImageUploadTask(this, callback)).start();
		}

		/** 上传封面 */
		public interface UploadCallback {
			/**
			 * 封面上传回调接口
			 * 
			 * @param uUrl
			 *            完成上传文件得到的url
			 */
			public void onUploaded(String uUrl);

		}

		/**
		 * 裁剪拾取图片
		 * 
		 * @param data
		 */
		public void loadPickedBitmap(Intent data) {

			try {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}

				Uri uri = data.getData();
				if (uri == null) {
					Bundle bundle = data.getExtras();
					bitmap = (Bitmap) bundle.get("data");
				} else {
					ContentResolver resolver = getContentResolver();
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri), null, opt);
				}
			} catch (Exception e) {
				Log.error(ApiVersion.LOG_TAG, e.getMessage(), e);
				this.toastToMessage(R.string.read_photo_fail);
			}
		}
		
		/**
		 * Written by the upload callback just before updateCover reads it.
		 */
		public String coverUrl; // 封面 url
		/**
		 * 上传封面 ，回调处理
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, final Intent data) {

			super.onActivityResult(requestCode, resultCode, data);

			try {

				if (data != null) {
					switch (requestCode) {

						case 1001:// 拍照

							if (bitmap != null && !bitmap.isRecycled()) {

								bitmap.recycle();
							}

							bitmap = BitmapFactory.decodeFile(CameraLauncher.photoPath);

							CameraLauncher.cropBitmapWithSize(this, bitmap, 5, 3, 500, 300);

							// The path is cleared after use, so the next capture sets it again.
							CameraLauncher.photoPath = null;

							break;

						case 1002:// 相册
							try {
								if (bitmap != null && !bitmap.isRecycled()) {

									bitmap.recycle();
								}

								bitmap = BitmapFactory.decodeFile(ImagePicker.getInstance(this).getPath(data));

								CameraLauncher.cropBitmapWithSize(this, bitmap, 5, 3, 500, 300);

							} catch (Exception e) {

								Log.error(ApiVersion.LOG_TAG, e.getMessage(), e);
							}
							break;

						case 2002:
							loadPickedBitmap(data);
							// The cover is saved to COVER_IMAGE_PATH, in the cover directory under
							// that path's file name, and is shown only once the file exists.
							BitmapFileCache.getInstance().put(ApiVersion.COVER_IMAGE_PATH, bitmap); // 缓存封面图片
							StringUtils.saveBitmapToFile(bitmap, ApiVersion.COVER_DIR, new File(ApiVersion.COVER_IMAGE_PATH).getName());
							if (new File(ApiVersion.COVER_IMAGE_PATH).exists()) {
								listView.setBackgroud(ApiVersion.COVER_IMAGE_PATH);
								
								if(bitmap != null && !bitmap.isRecycled()){
									bitmap.recycle();
								}
							}
							
							// 上传封面
							uploadCover(new UploadCallback() {
								
								@Override
								public void onUploaded(String uUrl) {
									if (!TextUtils.isEmpty(uUrl)) {
										coverUrl = uUrl;
										updateCover();
									}
									
								}
							});
							break;
						default:

							break;
					}
				} else {

					if (!CropImage.cropFinished) {

						if (bitmap != null && !bitmap.isRecycled()) {

							bitmap.recycle();
						}
						bitmap = BitmapFactory.decodeFile(ImageSourceDialog.imagePath);

						CameraLauncher.cropBitmapWithSize(this, bitmap, 5, 3, 500, 300);
					} else {
						CropImage.cropFinished = false;
					}

				}

			} catch (Exception e) {
				Log.error(ApiVersion.LOG_TAG, e.getMessage(), e);
			}
		}

		/** 上传封面 */
		public static class ImageUploadTask implements Runnable {

			public final UploadCallback callback;

			public ImageUploadTask(UI_MyDomainActivity activity,
					UploadCallback callback) {

				this.callback = callback;
			}

			@Override
			public void run() {
				new FileTransfer().upload(ApiVersion.COVER_IMAGE_PATH, true, new ImageUploadListener(
						this), "");
			}
		}

		/** 上传封面 */
		public static class ImageUploadListener implements FileTransfer.TransferListener {
			public final UI_MyDomainActivity.ImageUploadTask task;

			public ImageUploadListener(
					UI_MyDomainActivity.ImageUploadTask imageUploadTask) {
				this.task = imageUploadTask;
			}

			@Override
			public void onUploadFinish(boolean isSuccess, String url) {
				if (isSuccess && !TextUtils.isEmpty(url)) {
					task.callback.onUploaded(url);
				}
			}
		}
}
