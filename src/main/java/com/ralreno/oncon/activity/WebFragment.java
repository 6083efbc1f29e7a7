/*
 * Shows a web page or cloud app chosen by a ButtonItem in the fragment arguments, inside a tab
 * that loads lazily. onCreateView inflates the layout once and reuses it after that. lazyLoad runs
 * from onResume and when the fragment becomes visible. It does the first setup and page load only
 * when the view exists and the user can see it; later it reloads only if the button asks for that.
 * Sync, web-data and notification callbacks post message codes to WebFragmentHandler, which
 * reapplies the configuration or clears the web cache on the handler's thread.
 */
package com.ralreno.oncon.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.CustomWebTitleView;
import com.ralreno.oncon.widget.webview.MyWebView;

import java.lang.ref.WeakReference;

import unnamed.AppConstants;
import unnamed.ApiResult;
import unnamed.ButtonItem;
import unnamed.CommonUtils;
import unnamed.Listener;
import unnamed.MoreAppManager;
import unnamed.ResourceLookup;
import unnamed.SkinConfig;
import unnamed.BaseStringUtils;
import unnamed.SyncCallback;
import unnamed.WebAppSync;
import unnamed.WebViewLauncher;

/**
 * 网页Fragment
 * 
 */
public class WebFragment extends BaseFragment implements OnNotiReceiver.NotiListener, WebAppSync.SyncListener, Listener, SyncCallback {
	public Activity hostActivity;
	/**
	 * initialized is set by lazyLoad after the first setup and reset in onDestroy; viewCreated is
	 * set only when the layout is first inflated. visibleToUser mirrors setUserVisibleHint, but
	 * lazyLoad reads getUserVisibleHint directly.
	 */
	public boolean initialized = false;// fragment创建时不加载数据，用户看到fragment时加载数据
	public boolean visibleToUser;// fragment用户是否可见
	public boolean viewCreated = false;

	public MyWebView webView;
	public LinearLayout topLayout;
	public View rootView;

	public MoreAppManager pageHelper;

	public String title;
	public String url;

	public WebFragmentHandler handler = new WebFragmentHandler(this);

	public class WebFragmentHandler extends Handler {
		public WeakReference<WebFragment> fragmentRef;
		public WebFragmentHandler(WebFragment webFragment) {
			fragmentRef = new WeakReference<>(webFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			final WebFragment fragment = fragmentRef.get();
			switch (msg.what) {
			// Posted by onShow: deletes the two WebView database files and clears history and
			// cache. Any Throwable is ignored, so a missing view or file does not crash.
			case 1001:
				// 清除网页缓存
				try{
				    fragment.getContext().deleteDatabase("webview.db");
				    fragment.getContext().deleteDatabase("webviewCache.db");
			        fragment.webView.webView.clearHistory();
			        fragment.webView.webView.clearCache(true);
				}catch(Throwable e){
				    
				}
				
				break;
            // Posted by the enterprise-change notification, web-data changes, onDismiss and
            // onSynced: it reloads the configured page or app and ends any running pull-to-refresh
            // indicator.
            case 1002:
                // 更新
                fragment.applySkinConfig();
                if (fragment.webView != null) {
                    if (fragment.webView.pullRefreshView != null) {
                        fragment.webView.pullRefreshView.onRefreshComplete();
                    }
                }
                break;
            case 1003:
                // 重新加载
                if (fragment.webView != null) {
                  fragment.webView.webView.reload();
                }
                break;
			}
		}

	}

	@Override
	public void finishNoti(String name) {
		super.finishNoti(name);
		if ("ONCON_MYENTER_CHANGEED".equals(name)) {
			handler.sendEmptyMessage(1002);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.hostActivity = getActivity();
		// Registered under three keys; onDestroy removes each one with the same key.
		MyApplication.instance.addListener("LISTENER_SYNC_WEB_APP", this);
		MyApplication.instance.addListener("LISTENER_WEBVIEW", this);
		MyApplication.instance.addListener("LISTENER_SYNC_COMPANYLIST", this);
		
    }

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    
		// The view is reused on later calls. It is first detached from its old parent, because a
		// view can have only one parent and adding it again would throw IllegalStateException.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_tab_web, container, false);
			viewCreated = true;
		} else {
			// 再次加载才会调用，界面切换也同样是这儿
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		// ADJUST_RESIZE resizes the window when the soft keyboard opens, so page inputs are not
		// covered.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		return rootView;
	}

	public void initViews(View view) {

		mTitleView = (CustomWebTitleView) view.findViewById(R.id.title);
		if (!AppConstants.showWebTitle) {
			mTitleView.setVisibility(View.GONE);
		} else {
			mTitleView.setVisibility(View.VISIBLE);
		}

		webView = (MyWebView) view.findViewById(R.id.tab_webview);
		topLayout = (LinearLayout) view.findViewById(R.id.topLayout);

		webView.titleRightShown = true;
		webView.setmCustomWebTitleV(mTitleView);

		// 设置下拉刷新
		if (AppConstants.refreshMode == AppConstants.RefreshMode.ALL_PAGE_REFRESH) {
			webView.pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			webView.pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		webView.pullRefreshView.getMode().name();
		

	}

	public void onResume() {
		super.onResume();
		lazyLoad();
	}

	/**
	 * A visibility change drives lazy loading, so a tab that is not on screen does not load its
	 * page.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 对用户可见
		if (getUserVisibleHint()) {
			visibleToUser = true;
			onVisible();
		} else {
			// 对用户不可见
			visibleToUser = false;
			onInvisible();
		}
	}

	// 延迟加载
	public void onVisible() {
		lazyLoad();
	}

	// 不可见
	public void onInvisible() {
	}

	public void lazyLoad() {
		// view创建完毕且对用户可见时才加载
		if (viewCreated && getUserVisibleHint()) {
			// On first show, initViews and pageHelper are set up before applySkinConfig, which
			// uses the title view, webView and pageHelper. The return skips the reload on that
			// first pass.
			if (!initialized) {
				initViews(rootView);
				pageHelper = new MoreAppManager(getActivity());
				rootView.findViewById(R.id.yxTitle_Left_LL_RL).setOnClickListener(this);
				rootView.findViewById(R.id.yxTitle_Left_LL_TV).setOnClickListener(this);

				rootView.findViewById(R.id.yxTitle_Right_LL_RLLeft).setOnClickListener(this);
				rootView.findViewById(R.id.yxTitle_Right_LL_RLCenter).setOnClickListener(this);
				rootView.findViewById(R.id.yxTitle_Right_LL_RLRight).setOnClickListener(this);
				rootView.findViewById(R.id.yxTitle_Center_Txt).setOnClickListener(this);

				applySkinConfig();
				initialized = true;
				return;
			}
			if (webView != null) {
				// On later shows the page is reloaded only when the button's reloadOnShow is set.
				if (skinParserButtonBean != null && skinParserButtonBean.reloadOnShow) {
					webView.webView.reload();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		// The three right title buttons map to event codes "1", "2" and "3" from left to right.
		if (id == R.id.yxTitle_Right_LL_RLRight) {
			onClickEvent("3");
		} else if (id == R.id.yxTitle_Right_LL_RLLeft) {
			onClickEvent("1");
		} else if (id == R.id.yxTitle_Right_LL_RLCenter) {
			onClickEvent("2");
		} else if (id == R.id.yxTitle_Left_LL_RL) {
			webView.handleBack();
		} else if (id == R.id.yxTitle_Left_LL_TV) {
			// The left text goes back repeatedly until no history remains, returning to the first
			// page; the left layout goes back only one step.
			while (webView.canGoBack()) {
				webView.handleBack();
			}
		} else if (id == R.id.yxTitle_Center_Txt) {
		}
	}

	/**
	 * 按参数中的按钮配置设置标题并加载页面或云应用
	 */
	public void applySkinConfig() {

		try {
			// The saved skin configuration is read again on every call, so a refresh picks up a
			// newer one.
			skinParserBean = (SkinConfig) BaseStringUtils.readObject("oncon_skin", MyApplication.instance);

			Bundle data = getArguments();
			if (data != null) {
				skinParserButtonBean = (ButtonItem) data.get("skinparserbuttonbean");
				ButtonItem bean = skinParserButtonBean;

				if (bean != null) {
					title = bean.title;
					// The title only decides whether the centre title is shown; its text comes
					// from looking up titleKey.
					if (!CommonUtils.isEmpty(title)) {
						mTitleView.centerTitle.setVisibility(View.VISIBLE);
						String titleText = ResourceLookup.getStringResource(hostActivity, bean.titleKey);
						mTitleView.centerTitle.setText(titleText);
					}

					if ("link".equals(bean.type)) {
						url = bean.url;
						if (!CommonUtils.isEmpty(url)) {

							// The member record is found by enter code and bound phone number.
							// When it exists, placeholders are filled with the button's enterId
							// (or "") and the member's enterid; without it, both are filled with
							// "".
							String enterCode = MyApplication.instance.prefHelper.getEnterCode();
							// A null enterCode becomes "" before the member lookup.
							if (enterCode == null) {
								enterCode = "";
							}
							MemberData memData = new MemberHelper(AccountData.getInstance().getUsername()).findMem(enterCode, AccountData.getInstance().getBindphonenumber());

							if (memData != null) {
							    String venterid = bean.enterId;
	                            if (!TextUtils.isEmpty(venterid)) {
	                                url = WebViewLauncher.replacePlaceholders(url, venterid, getActivity(), "", memData.enterid);
	                            }else{
                                    url = WebViewLauncher.replacePlaceholders(url, "", getActivity(), "", memData.enterid);
	                            }
	                            WebViewLauncher.loadUrlWithCookies(webView, url);
							} else {
							    url = WebViewLauncher.replacePlaceholders(url, "", getActivity(), "", "");
							    WebViewLauncher.loadUrlWithCookies(webView, url);
							}

						}
					} else if ("webapp".equals(bean.type)) {// 云应用
						// A cloud app is opened in the same WebView through pageHelper, which
						// lazyLoad must have created first.
						String appId = bean.appId;
						if (!TextUtils.isEmpty(appId)) {
						
							pageHelper.openAppWithPermission(getActivity(), webView.webView, appId);
						}
					}

					// The title is styled with the button's background colour whatever the
					// button's type.
					String bgColor = bean.bgColor;
					initTitle(skinParserBean, bgColor);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Cleanup errors are logged, and the flags below are reset even if cleanup throws.
		try {
		    super.onDestroy();
            if (webView != null) {
                webView.clearData();
            }
            MyApplication.instance.removeListener("LISTENER_SYNC_WEB_APP", WebFragment.this);
            MyApplication.instance.removeListener("LISTENER_WEBVIEW", WebFragment.this);
            MyApplication.instance.removeListener("LISTENER_SYNC_COMPANYLIST", WebFragment.this);
            
            if(topLayout!=null){
                topLayout.removeAllViews();
            }
		}catch(Throwable e){
		    Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
		
		initialized = false;
		viewCreated = false;
	}

	@Override
	public void onWebDataChanged(ApiResult apiResult) {
		// Web-data changes, dismissal and sync completion all reapply the configuration through
		// message 1002; onShow clears the cache through 1001.
		handler.sendEmptyMessage(1002);
	}

	@Override
	public void onShow() {
	    
		handler.sendEmptyMessage(1001);
	}

	@Override
	public void onDismiss() {
		handler.sendEmptyMessage(1002);

	}

	@Override
	public void onSynced() {
		handler.sendEmptyMessage(1002);
	}

}
