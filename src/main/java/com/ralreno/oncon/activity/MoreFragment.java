/*
 * Drives the profile-and-apps screen: a header with avatar, phone number and nickname, and a
 * sectioned list of app groups. Background threads do the network work and report back through
 * UiHandler messages 1 to 6, so view updates run on the handler's thread. The app list comes
 * either from a server sync (message 5) or from the object saved as "oncon_me_data" (message 4).
 * Both paths go through a badge-count pass to message 6, which renders the sections or falls back
 * to a built-in default menu. Nicknames come from NickNameHelper's cache and are re-queried when
 * missing or older than a day.
 */
package com.ralreno.oncon.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.appcenter.WebAppActivity;
import com.ralreno.oncon.app.luckypacket.MyPacketActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.MoreCustomBean;
import com.ralreno.oncon.data.MoreFragmentAppGroupData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.NickNameHelper;
import com.ralreno.oncon.widget.CustomWebTitleView;
import com.ralreno.oncon.widget.RoundAngleImageView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.AppOpenCallback;
import unnamed.ApiResult;
import unnamed.DividerItem;
import unnamed.ErrorReporter;
import unnamed.MoreAdapter;
import unnamed.MoreAppManager;
import unnamed.MoreFragmentRefreshListener;
import unnamed.OnconApiClient;
import unnamed.PushHelper;
import unnamed.SectionViewProvider;
import unnamed.ShareMenuController;
import unnamed.BaseStringUtils;

public class MoreFragment extends BaseFragment  implements AdapterView.OnItemClickListener, HeadBitmapData.LoadHeadBitmapCallback{
	public View rootView; 
	/**
	 * Static, so the handler and every instance share the one view set by the latest bindViews
	 * call.
	 */
	public static TextView nicknameView;
	public TextView phoneView;
	public RoundAngleImageView headImage;
	
	public SwipeRefreshLayout refreshLayout;
	public ListView listView;
	public ImageView qrcodeLogo;
	
	/**
	 * Static nickname cache for the logged-in username, created in onCreateView. find returns the
	 * nickname at index 0 and its saved time, in yyyy-MM-dd HH:mm:ss form, at index 1.
	 */
	public static NickNameHelper nickNameHelper;
	//缓存
	public ArrayList<String> appIds = new ArrayList<String>();
	/**
	 * Sub-app list whose badges loadAppBadges fetches; it is replaced with the badge-updated list
	 * when a response is applied.
	 */
	public ArrayList<PersonAppData> subApps;
	/**
	 * Serialises loadAppBadges, which can run on the sync thread and the cache thread at once, so
	 * their edits to appIds and subApps do not interleave.
	 */
	private final Object badgeLock = new Object();
	
	public MoreAppManager appLauncher;
	/**
	 * Sectioned adapter whose sections renderGroups rebuilds; header rows reuse a TitleHolder kept
	 * in the view tag.
	 */
	public SectionViewProvider adapter = new SectionViewProvider() {
		@Override
		public View getHeaderView(String type, int section,
				View convertView, ViewGroup parent) {
			TitleHolder holder = null;

			if (convertView == null) {
				holder = new TitleHolder();
				LayoutInflater inflater = getActivity().getLayoutInflater();
				convertView = inflater.inflate(R.layout.category_me_title, null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.bigCategory);
				convertView.setTag(holder);
			} else {
				holder = (TitleHolder) convertView.getTag();
			}

			// Visibility is set in both branches because a recycled header may carry the other
			// state.
			if (type.equals("nostyletitle")) {
				holder.titleView.setVisibility(View.GONE);
			}else{
				holder.titleView.setVisibility(View.VISIBLE);
			}
			
			
			return convertView;
		}

		public class TitleHolder {
			public TextView titleView;
		}

	};
	
	/**
	 * Created with the fragment, so it runs on the looper of the thread that constructs the
	 * fragment; background work posts here to touch views.
	 */
	public UiHandler handler = new UiHandler(this);
	
	/**
	 * Message codes: 1 nickname query result, 2 show cached nickname, 3 reload avatar, 4 load
	 * cached or default groups, 5 server sync result, 6 render groups.
	 */
	public class UiHandler extends Handler {
		/**
		 * Held weakly so queued messages do not keep a destroyed fragment reachable through this
		 * reference.
		 */
		public WeakReference<MoreFragment> fragmentRef;

		public UiHandler(MoreFragment fragment) {
			fragmentRef = new WeakReference<MoreFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ApiResult apiResult = (ApiResult) msg.obj;
				// Status "0" means success: the name is shown and cached, keyed by the bound phone
				// number or "" when none.
				if ("0".equalsIgnoreCase(apiResult.status)) {
					String nickanme = (String) apiResult.getData();
					nicknameView.setText(nickanme);
					nickNameHelper.add(AccountData.getInstance()
							.getBindphonenumber() == null ? "" : AccountData
							.getInstance().getBindphonenumber(), nickanme);
				} else {
					// The failure toast appears only if the view is still empty, so a cached name
					// stays on screen without complaint.
					if(TextUtils.isEmpty(nicknameView.getText())){
						fragmentRef.get().toastToMessage(R.string.loding_nickname_fail);
					}
				}
				break;
			case 2:
				//从缓存中拿昵称
				String[] pushcontacts = nickNameHelper.find(AccountData
						.getInstance().getBindphonenumber() == null ? ""
						: AccountData.getInstance().getBindphonenumber());
				// Message 2 arrives before the network query, so the cached name, or the loading
				// text when the cache has none, shows while the query runs.
				if (pushcontacts[0] == null || "".equals(pushcontacts[0])) {
					nicknameView.setText(MyApplication.instance.getResources()
							.getString(R.string.loading));
				} else {
					//缓存里有昵称,就显示缓存的昵称
					nicknameView.setText(pushcontacts[0]);
				}
				break;
			case 3:
				refreshHeadPic(fragmentRef.get());
				break;
			case 4:
				MoreFragment.reloadGroups(MoreFragment.this);
				break;
			case 5:
				ApiResult dataResult = (ApiResult) msg.obj;
				String accountJson = dataResult.status;
				if (accountJson != null&&
						"0".equalsIgnoreCase(accountJson)) {
					// For non-null groups it records the sync time that onResume compares with
					// appSyncInterval, and saves the list for loadCachedGroups. It then fills in
					// badges off the main thread before rendering through message 6.
					final ArrayList<MoreFragmentAppGroupData> groups = (ArrayList<MoreFragmentAppGroupData>) dataResult.getData();
					
					if (groups != null) {
						SharedPreferences.Editor editor = MyApplication.instance.prefHelper.preferences.edit();
						editor.putLong("SyncOnconMeAppTime", System.currentTimeMillis());
						editor.commit();
						MoreCustomBean customBean = new MoreCustomBean();
						customBean.moreFragmentAppGroupDatas = groups;
						
						BaseStringUtils.saveObject(customBean, "oncon_me_data", MyApplication.instance);
						
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (groups != null) {
									for (int i = 0; i < groups.size(); i++) {
										MoreFragmentAppGroupData group = groups.get(i);
										if (group != null) {
											ArrayList<PersonAppData> datas = group.groupDatas;
											if (datas != null) {
												// loadAppBadges blocks on a network call, which is
												// why this loop runs on its own thread.
												MoreFragment.this.loadAppBadges(datas);
											}
										}
									}
									
									handler.obtainMessage(6, groups).sendToTarget();
								}
							}
						}).start();
						
					}else{
						//用户可能什么都没有,就显示默认的
						handler.sendEmptyMessage(4);
					}
				}
				else {
					// A failed or non-"0" status falls back to the cached or default groups
					// through message 4.
					handler.sendEmptyMessage(4);
				}
				
				//结束下拉刷新
				refreshLayout.setRefreshing(false);
				break;
			case 6:
				// Groups reach here with badges already filled, from either the sync path or
				// loadCachedGroups.
				ArrayList<MoreFragmentAppGroupData> groups_cached = (ArrayList<MoreFragmentAppGroupData>) msg.obj;
				MoreFragment.showGroups(MoreFragment.this, groups_cached);
				break;
			default:
				break;
			}
		}
	}

	public Activity activity;

	/**
	 * Builds the fallback menu of two sections: favourites, tell friends and questions, then
	 * settings. Each item is of type "onconme" with a path that onItemClick matches to a local
	 * screen. It reads strings through activity, so onCreate must have run first.
	 */
	public final void buildDefaultGroups() {
		ArrayList<MoreFragmentAppGroupData> moreFragmentAppGroupDatas = new ArrayList<MoreFragmentAppGroupData>();

		MoreFragmentAppGroupData groupData = new MoreFragmentAppGroupData();
		moreFragmentAppGroupDatas.add(groupData);

		ArrayList<PersonAppData> groupDatas = new ArrayList<PersonAppData>();
		groupData.groupDatas = groupDatas;
		
		PersonAppData personAppData = new PersonAppData();
		personAppData.app_type = "onconme";
		personAppData.app_name = activity.getString(R.string.my_coll);
		personAppData.app_load_url = "oncon/me/myfavorites";
		groupDatas.add(personAppData);

		personAppData = new PersonAppData();
		personAppData.app_type = "onconme";
		personAppData.app_name = activity.getString(R.string.tell_friend);
		personAppData.app_load_url = "oncon/me/tellfriends";
		groupDatas.add(personAppData);
		
		personAppData = new PersonAppData();
		personAppData.app_type = "onconme";
		personAppData.app_name = activity.getString(R.string.my_question);
		personAppData.app_load_url = "oncon/me/advice";
		groupDatas.add(personAppData);

		groupData = new MoreFragmentAppGroupData();
		moreFragmentAppGroupDatas.add(groupData);

		groupDatas = new ArrayList<PersonAppData>();
		groupData.groupDatas = groupDatas;

		personAppData = new PersonAppData();
		personAppData.app_type = "onconme";
		personAppData.app_name = activity.getString(R.string.setting);
		personAppData.app_load_url = "oncon/me/settings";
		groupDatas.add(personAppData);
		
		renderGroups(moreFragmentAppGroupDatas);
	}

	@Override
	public void headBitmapLoaded(String username, Bitmap headBitmap) {
		handler.sendEmptyMessage(3);
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for buildDefaultGroups and showShareDialog, which use it for strings, views and the
		// share controller.
		activity = getActivity();
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A kept root view is first detached from its old parent, since a view that already has a
		// parent cannot be added to the new container. All one-time setup in the else branch runs
		// only when the view is first inflated.
		if(rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if(parent != null) {
				parent.removeView(rootView);
			}
		}else {
			rootView = inflater.inflate(R.layout.activity_more, container, false);	
			nickNameHelper =  new NickNameHelper(AccountData.getInstance().getUsername());
			
			bindViews(rootView);
			
			rootView.findViewById(R.id.more_personInfo).setOnClickListener(this);

			listView.setOnItemClickListener(this);
			
			// Registers for photo-upload events; onDestroy removes the same listener, so the two
			// calls must stay paired.
			MyApplication.instance.addListener("LISTENER_CONTACT_PHOTO_UPLOAD", this);
			
			refreshLayout.setOnRefreshListener(new MoreFragmentRefreshListener(this));
			initUserInfo();
		}
		return rootView;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		//取消 addListener() 
		MyApplication.instance.removeListener("LISTENER_CONTACT_PHOTO_UPLOAD", this);
	}
	
	/**
	 * Shows the cached nickname and refetches when there is no saved time or the saved time is
	 * more than 86,400,000 ms (24 hours) old. For example, a name saved 25 hours ago gives
	 * 90,000,000 ms and triggers fetchNickname.
	 */
	@SuppressLint("SimpleDateFormat")
	public void updateNickname(){
		String[] pushcontacts = nickNameHelper.find(AccountData
				.getInstance().getBindphonenumber() == null ? ""
				: AccountData.getInstance().getBindphonenumber());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// With no saved time the text is cleared before fetching; if parsing fails it is only
			// logged, and the name set just before stays.
			if (BaseStringUtils.isEmpty(pushcontacts[1])) {
				nicknameView.setText("");
				fetchNickname();
			} else {
				
				nicknameView.setText(pushcontacts[0]);
				Date d1 = sdf.parse(pushcontacts[1]);
				Date d2 = new Date(System.currentTimeMillis());

				//缓存的昵称超过一天就重新获取
				if ((d2.getTime() - d1.getTime()) > 86400000L) {
					fetchNickname();
				}
			}
		} catch (ParseException e) {
			Log.printException(AppConstants.defaultError, e.getMessage(), e);
		}
	}
	
	/**
	 * Requests the head image for the bound phone number with this fragment as the callback, shows
	 * the number, and creates the launcher that onItemClick uses for non-local apps.
	 */
	public void initUserInfo(){
		HeadBitmapData.getInstance().loadAndCallbackWhenUpd(AccountData.getInstance().getBindphonenumber(), true, this);
		phoneView.setText(AccountData.getInstance().getBindphonenumber() == null ? "" : AccountData.getInstance().getBindphonenumber());
		
		appLauncher = new MoreAppManager(getActivity()); 
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only more_personInfo has an action, which reports an event and opens SelfInfoActivity;
		// the setting, tell-friend and question ids fall through with nothing done.
		switch (v.getId()) {
		case R.id.more_personInfo:
			ErrorReporter.report(getActivity().getApplicationContext(),
					250053, null, null);
			Intent intent = new Intent(getActivity(), SelfInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.more_setting:
			break;
		case R.id.tell_friend:
		case R.id.more_question:
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		updateNickname();
		PushHelper.loadAvatar(headImage, AccountData.getInstance().getBindphonenumber());
		// Milliseconds since the last successful sync; with no saved value the default 0 makes
		// this the whole current epoch time.
		long syncOnconMeAppTime = MyApplication.instance.prefHelper.preferences.getLong("SyncOnconMeAppTime", 0L);
		long currentTime = System.currentTimeMillis();
		long temp = currentTime - syncOnconMeAppTime;
		Log.print("白屏", "currentTime" + currentTime +  "syncOnconMeAppTime" + syncOnconMeAppTime + "差" + temp);
		//如果时差大于同步间隔,就从服务器拿
		if ((temp) > AppConstants.appSyncInterval 
				|| AppConstants.forceAppSync) {
			//更新的标志
			if (AppConstants.forceAppSync) {
				AppConstants.forceAppSync = !AppConstants.forceAppSync;
			}
			startAppGroupSync();  
		}
		
		// An empty adapter means nothing is rendered yet, so cached or default groups are shown at
		// once instead of waiting for the sync.
		if (adapter.getCount() == 0) {
			Log.print("白屏", "适配器为空");
			handler.sendEmptyMessage(4);
		}
		
		super.onResume();
	}
	
	public final void startAppGroupSync(){
		// Each call starts a new thread; the result comes back as message 5.
		new Thread(new AppGroupSyncTask(this)).start();
	}
	
	public final void fetchNickname() {
		// Posts message 2 first so the cached name shows during the query, then posts message 1
		// with the query result.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = MoreFragment.this.handler
						.obtainMessage();
				message.what = 2;
				MoreFragment.this.handler.sendMessage(message);

				OnconApiClient service = new OnconApiClient(
						MyApplication.instance);
				String mobile = AccountData.getInstance()
						.getBindphonenumber() == null ? ""
						: AccountData.getInstance()
								.getBindphonenumber();
				ApiResult apiResult = service
						.queryContactNickname(mobile);

				message = MoreFragment.this.handler.obtainMessage();
				message.what = 1;
				message.obj = apiResult;
				MoreFragment.this.handler.sendMessage(message);
			}

		}).start();
	}
	
	/**
	 * Looks up the header and list views once per inflated root; onCreateView needs listView and
	 * refreshLayout bound here before it attaches their listeners.
	 */
	public void bindViews(View rootView) {
		
		mTitleView = (CustomWebTitleView)rootView.findViewById(R.id.more_title);
		headImage = (RoundAngleImageView)rootView.findViewById(R.id.mng_selfinfo_IV_headpic);
		nicknameView = (TextView) rootView.findViewById(R.id.nickname_v);
		phoneView = (TextView) rootView.findViewById(R.id.tel_v);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshL);
		
		listView = (ListView) rootView.findViewById(R.id.more_listview);
		qrcodeLogo = (ImageView) rootView.findViewById(R.id.more_qrcode_logo);
		qrcodeLogo.setVisibility(View.VISIBLE);
		
		setTitleSkinEnable();
	}

	/**
	 * Null or empty groups fall back to the default menu, so this never leaves the list without
	 * sections.
	 */
	public final void setGroups(ArrayList<MoreFragmentAppGroupData> groups) {
		if (groups != null && groups.size() > 0) {
			renderGroups(groups);
		} else {
			buildDefaultGroups();
		}
	}
	
	/**
	 * Reads the object the sync path saved under "oncon_me_data". If it has groups, badges are
	 * refreshed on a background thread and the groups are rendered through message 6. Otherwise
	 * the default menu is built at once on the calling thread.
	 */
	public final void loadCachedGroups(){
		final MoreCustomBean customBean = (MoreCustomBean) BaseStringUtils.readObject("oncon_me_data", MyApplication.instance);
		if (customBean != null && customBean.moreFragmentAppGroupDatas != null) {
			Log.print("白屏", "缓存为空");
			new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<MoreFragmentAppGroupData> groups = customBean.moreFragmentAppGroupDatas;
					for (int i = 0; i < groups.size(); i++) {
						MoreFragmentAppGroupData group = groups.get(i);
						if (group != null) {
							ArrayList<PersonAppData> datas = group.groupDatas;
							if (datas != null) {
								loadAppBadges(datas);
							}
						}
					}
					
					handler.obtainMessage(6, customBean.moreFragmentAppGroupDatas).sendToTarget();
				}
				
			}).start();
		}else{
			Log.print("白屏", "载入默认的图标");
			buildDefaultGroups();
		}
	}
	//画组
	public final synchronized void renderGroups(ArrayList<MoreFragmentAppGroupData> groups) {
		// Null or empty input returns early and keeps the sections already shown.
		if (groups == null || groups.size() == 0) {
			return;
		}
		
		// Sections are rebuilt from scratch: one DividerItem wrapping a MoreAdapter for each group
		// with a non-null item list, skipping the rest. Setting the adapter again makes the
		// ListView redraw all rows.
		adapter.sections.clear();
		for (int i = 0; i < groups.size(); i++) {
			MoreFragmentAppGroupData group = groups.get(i);
			if (group != null && group.groupDatas != null) {
				BaseAdapter moreAdapter = new MoreAdapter(getActivity(), group.groupDatas);
				adapter.sections.add(new DividerItem("", moreAdapter));
				moreAdapter.notifyDataSetChanged();
			}
		}
		
		listView.setAdapter(adapter);
	}
	
	/**
	 * Fills in badge counts for one group's sub-apps. It takes the first item with a non-empty
	 * subApps list and sends the gathered ids as a get_app_badge request. For each returned appid
	 * and badge pair it sets appNotiNum on the sub-app with the same app_id. Any exception leaves
	 * the counts as they were.
	 */
	public void loadAppBadges(ArrayList<PersonAppData> datas) {
		synchronized (badgeLock) {

		for (int i = 0; i < datas.size(); i++) {
			if (null != datas.get(i).subApps && datas.get(i).subApps.size() > 0) {
				subApps = datas.get(i).subApps;
				for (int j = 0; j < subApps.size(); j++) {

					appIds.add(subApps.get(j).app_id);
				}
				// Only the first item with sub-apps is used; later items in datas are not scanned.
				break;
			}
		}
		if (null != subApps && subApps.size() > 0) {
			OnconApiClient service = new OnconApiClient(MyApplication.instance);

			ArrayList<String> appidlist = appIds;
			ArrayList<PersonAppData> public_m_apps = subApps;
			String result = "";
			ArrayList<PersonAppData> data = null;
			
			JSONObject requestData = new JSONObject();

			try {
				requestData.put("version", service.apiVersion);
				requestData.put("id", service.generateRequestId());
				requestData.put("type", "get_app_badge");
				requestData.put("mobile", AccountData.getInstance()
						.getBindphonenumber());
				requestData.put("clientid", AppConstants.clientId);
				requestData.put("entercode", "");
				requestData.put("action", "request");

				// appidlist is sent as an array of objects with one "appid" field each, built from
				// appIds.
				JSONArray ownerapplist = new JSONArray();
				for (int i = 0; i < appidlist.size(); i++) {
					JSONObject appinfo = new JSONObject();
					appinfo.put("appid", appidlist.get(i));
					ownerapplist.put(appinfo);
				}

				requestData.put("appidlist", ownerapplist);

				String requestResult = service.dispatchRequest(
						OnconApiClient.credentialUrlTemplate,
						"get_app_badge", service.apiVersion,
						requestData);

				// Badges are applied only when the response parses, has a non-null status and
				// carries a non-empty appidlist array.
				if (!BaseStringUtils.isEmpty(requestResult)) {
					JSONObject resultData = BaseStringUtils
							.parseJsonObject(requestResult);
					if (resultData != null
							&& !resultData.isNull("status")) {
						String status = resultData.getString("status");
						String desc = resultData.has("desc") ? resultData
								.getString("desc") : "";
						if (resultData.has("appidlist")) {
							result = resultData.getString("appidlist");
						}

						if (!TextUtils.isEmpty(result)) {
							JSONArray appidlistJsons = BaseStringUtils
									.parseJsonArray(result);
							if (appidlistJsons != null
									&& appidlistJsons.length() > 0) {

								for (int i = 0; i < appidlistJsons.length(); i++) {
									JSONObject appidInfo = appidlistJsons
											.getJSONObject(i);
									String appid = appidInfo.getString("appid");
									String badge = appidInfo.getString("badge");
									// Linear match by app_id; the first sub-app that matches takes
									// the badge and returned ids with no match are ignored. For
									// example, an entry with appid "a" and badge "3" sets
									// appNotiNum to "3" on the sub-app whose app_id is "a".
									for (int n = 0; n < public_m_apps.size(); n++) {
										if (public_m_apps.get(n).app_id
												.equals(appid)) {
											public_m_apps.get(n).appNotiNum = badge;
											break;
										}
									}
								}
								// data stays null unless the array had entries, which skips the
								// write-back below.
								data = public_m_apps;
							}
						}
					}
				}
			} catch (Exception e) {
				//获取角标失败时不更新
			}

			// Writes the updated list back onto the first item that has sub-apps, the same item
			// chosen at the start.
			if (data != null) {
				this.subApps = data;
				for (int i = 0; i < datas.size(); i++) {
					if (null != datas.get(i).subApps
							&& datas.get(i).subApps.size() > 0) {
						datas.get(i).subApps = subApps;
						break;
					}
				}
			}
		}
		}
	}

	
	
	
	
	/**
	 * Static wrappers that forward to instance methods; the handler calls showGroups, reloadGroups
	 * and refreshHeadPic.
	 */
	public static  void showGroups(MoreFragment moreFragment, ArrayList<MoreFragmentAppGroupData> moreFragmentAppGroupDatas){
		moreFragment.setGroups(moreFragmentAppGroupDatas);
	}

	public static  void reloadGroups(MoreFragment moreFragment){
		moreFragment.loadCachedGroups();
	}

	public static void requestNickname(MoreFragment moreFragment){
		moreFragment.fetchNickname();
	}
	
	public static void refreshHeadPic(MoreFragment moreFragment){
		PushHelper.loadAvatar(moreFragment.headImage, AccountData.getInstance().getBindphonenumber());
	}

	/**
	 * Routes a tapped row. Divider rows do nothing, and items with sub-apps open their load URL in
	 * WebViewActivity. "onconme" items open a local screen chosen by app_load_url. Any other item
	 * is launched through appLauncher with a MemberData built from the bound phone, the enter code
	 * and the employee id.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position,
			long id) {
		switch (adapterview.getId()) {
		case R.id.more_listview:
			
			if (adapter.getItem(position) instanceof DividerItem) {
				return;
			}
			else if (adapter.getItem(position) instanceof PersonAppData) {
				PersonAppData personAppData = (PersonAppData) adapter.getItem(position);
				// The sub-app check comes first, so an "onconme" item that has sub-apps still
				// opens as a web page.
				if (personAppData != null
						&& personAppData.subApps != null
						&& personAppData.subApps.size() > 0) {
					Intent appCenterIntent = new Intent(getActivity(), WebViewActivity.class);
					appCenterIntent.putExtra("url", personAppData.app_load_url);
					appCenterIntent.putExtra("title", personAppData.app_name);
					getActivity().startActivity(appCenterIntent);
				}
				else if (personAppData != null
						&& "onconme".equals(personAppData.app_type)) {
					if ("oncon/me/advice".equals(personAppData.app_load_url)) {
						//我的提问
						AppHelper.openFeedback(getActivity());
					}else if ("oncon/me/myfavorites".equals(personAppData.app_load_url)){
						ErrorReporter.report(getActivity().getApplicationContext(),
								250054, null, null);
						//我的收藏
						Intent intent = new Intent(getActivity(), MyCollectionsActivity.class);
						startActivity(intent);
					}else if ("oncon/me/settings".equals(personAppData.app_load_url)){
						//设置
						Intent intent = new Intent(getActivity(), SettingActivity.class);
						startActivity(intent);
					} else if ("oncon/me/tellfriends".equals(personAppData.app_load_url)){
						ErrorReporter.report(getActivity().getApplicationContext(),
								250055, null, null);
						//分享按钮
						showShareDialog("", "", "", "", "");
					} else if ("oncon/me/luckypacket".equals(personAppData.app_load_url)){
						Intent intent = new Intent(getActivity(), MyPacketActivity.class);
						startActivity(intent);
					}
				} else{
					// Null preference values become "", so MemberData never carries null for the
					// enter code or the employee id.
					String mEntercode = (MyApplication.instance.prefHelper.getEnterCode() == null ? "" : MyApplication.instance.prefHelper.getEnterCode());
					String mEmpid = (MyApplication.instance.prefHelper.getEmpId() == null ? "" : MyApplication.instance.prefHelper.getEmpId());
					MemberData md = new MemberData();
					md.name = "";
					md.mobile = AccountData.getInstance().getBindphonenumber();
					md.enter_code = mEntercode;
					md.empid = mEmpid;
					md.enterid = "";
					// A "web" app whose URL has a path opens in WebAppActivity with the whole
					// PersonAppData. Every other app goes through openAppWithCallback with no
					// callback.
					if ("web".equals(personAppData.app_type)) {
						if (!appLauncher.hasPathInUrl(personAppData)) {
							appLauncher.openAppWithCallback(personAppData, md, false, (AppOpenCallback) null);
						}else{
							Intent intent = new Intent(getActivity(), WebAppActivity.class);
							intent.putExtra("title", personAppData.app_name);
							intent.putExtra("app", personAppData);
							startActivity(intent);
						}
					}else{
						appLauncher.openAppWithCallback(personAppData, md, false, (AppOpenCallback) null);
					}
				}
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Configures the shared ShareMenuController, anchors the dialog at the host activity's
	 * topLayout and shows the popup. The tell-friends route passes "" for every text argument.
	 */
	public void showShareDialog(String userkey, String topic, String speakName, String messageID, final String themeID) {
		ShareMenuController.getInstance(activity).showLastItem = false;
		ShareMenuController.getInstance(activity).shareType = 2;
		ShareMenuController.getInstance(activity).showShareDialog(
				activity.findViewById(R.id.topLayout), "",userkey, topic, speakName, "", messageID, themeID, false,18);
		ShareMenuController.getInstance(activity).showPopup();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Clears the controller's static instance on every pause; showShareDialog obtains it again
		// through getInstance(activity) each time.
		ShareMenuController.instance = null;
	}
}
