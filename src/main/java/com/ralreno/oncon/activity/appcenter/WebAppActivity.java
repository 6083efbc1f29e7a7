/*
 * Hosts a web app inside MyWebView and adds title-bar actions, sharing and back navigation.
 * onCreate reads the title, appid, app and path extras. If a PersonAppData came with the intent,
 * the app is opened at once. Otherwise the appid is queued in WebAppSync.appIds, a wait dialog is
 * shown and web apps are refreshed. When the sync listener fires, onSynced posts message 0 to
 * RefreshHandler, which hides the dialog and opens the app. onDestroy unregisters the listener and
 * drops the shared ShareMenuController instance.
 */
package com.ralreno.oncon.activity.appcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.webview.MyWebView;

import unnamed.AppConstants;
import unnamed.MoreAppManager;
import unnamed.ShareDialog;
import unnamed.ShareMenuController;
import unnamed.WebAppSync;
import unnamed.WebShareHandler;

public class WebAppActivity extends BaseActivity implements WebAppSync.SyncListener {
	public String title = "", shareText = "", extraText = "", appId = "", path = "";
    public MoreAppManager openHelper;
    public MyWebView webView;
    public TitleView titleView;
	public ShareDialog shareDialog = null;
	public LinearLayout topLayout;
	
	public PersonAppData appData;
	
    /**
     * Built while the activity is constructed, so its messages are handled on that thread's
     * looper; onSynced can therefore post from any thread.
     */
    public RefreshHandler refreshHandler = new RefreshHandler();
	
    public void showShareBar(String shareTitle, String shareText,
            String shareExtra, String shareLink, String shareImagePath) {
    	// showLastItem is reset before each share dialog is shown.
    	ShareMenuController.getInstance(WebAppActivity.this).showLastItem = false;
    	ShareMenuController.getInstance(WebAppActivity.this).showShareDialog(findViewById(R.id.topLayout), 
    	        "", shareTitle, shareText, shareExtra, "", 
    	        shareLink, shareImagePath, false, 18);
    	
    	ShareMenuController.getInstance(WebAppActivity.this).showPopup();
    }

    @Override
    public void onSynced() {
    	// Goes through the handler instead of opening the app directly, so the web view is touched
    	// on the handler's thread.
    	refreshHandler.sendEmptyMessage(0);
    }
    
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK for request 10003 carries a BackgroundBitmapPath that is offered as an image
        // share; every other result goes to the web view's upload handling.
        if(RESULT_OK == resultCode && 10003 == requestCode) {
        	ShareMenuController.getInstance(WebAppActivity.this).showLastItem = false;
        	ShareMenuController.getInstance(WebAppActivity.this).showImageShareDialog(findViewById(R.id.topLayout), data.getStringExtra("BackgroundBitmapPath"));
        	
        	ShareMenuController.getInstance(WebAppActivity.this).showPopup();
        } else {
	        webView.onUploadResult(requestCode, resultCode, data);
		}
    }
    
	@Override
	public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if(id == R.id.common_title_TV_left) {
        	// The left title item steps back inside the web view, while left2 closes the whole
        	// activity.
        	webView.goBack(true);
        } else if(id == R.id.common_title_TV_left2) {
            finish();
        } else if(id == R.id.common_title_TV_right) {
            // When a home page exists, the right item reloads it; only otherwise does it open the
            // share dialog, which is created once and reused.
            if(webView.hasHomePage()) {
            	webView.loadHomePage();
            } else {
	            if(null == shareDialog) {
	            	
	            	shareDialog = new ShareDialog(WebAppActivity.this);
	            }
	            
	            // The default text is stored in the field, so later clicks keep it.
	            if (TextUtils.isEmpty(shareText)) {
	            	shareText = getString(R.string.extra_share_deafult_text);
	            }

	            shareDialog.setShareHandler(new WebShareHandler(WebAppActivity.this));
	            
	            shareDialog.show(topLayout);
            }
        } else if(id == R.id.common_title_TV_right2) {
			if(webView.hasHelpUrl()) {
				webView.loadHelpPage();
			}
        }
	}
	
	@SuppressLint("HandlerLeak")
	public class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Opens the app only when none was passed in; otherwise onCreate already opened
				// it, and this check stops a second open.
				if (appData == null) {
					hideProgressDialog();
			        openHelper.openAppFromJs(webView.webView, appId, path);
				}
			}
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        openHelper = new MoreAppManager(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
        titleView = (TitleView) findViewById(R.id.title);
        webView = (MyWebView) findViewById(R.id.webview);
        //设置标题view
        webView.setTitleV(titleView);
        topLayout = (LinearLayout)findViewById(R.id.topLayout);
        
        // Pull-to-refresh is enabled only in ALL_PAGE_REFRESH mode.
        if (AppConstants.refreshMode == AppConstants.RefreshMode.ALL_PAGE_REFRESH) {
        	webView.pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
        	webView.pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        
        try {
        	title = getIntent().hasExtra("title") ? getIntent().getStringExtra("title"):"";
            titleView.setTitle(title);
            // The scan image is shown whenever the intent has any extras at all.
            if(null!=getIntent().getExtras()) {
	            titleView.setRightImg(R.drawable.ic_scan);
            }
            appId = getIntent().hasExtra("appid") ? getIntent().getStringExtra("appid") : "";
            appData = getIntent().hasExtra("app") ? (PersonAppData)getIntent().getSerializableExtra("app") : null;
            path = getIntent().hasExtra("path") ? getIntent().getStringExtra("path") : "";
            webView.setAppid(appId);
            if (appData == null) { 
            	if (!WebAppSync.appIds.contains(appId))
                	WebAppSync.appIds.put(appId, appId);
            	
				showProgressDialog(R.string.wait, true);
				// The refresh result arrives later through onSynced, which needs the listener
				// registered at the end of onCreate.
				WebAppSync.refreshWebApps(true);
            } else {
            	// With app data present, the app is opened immediately and no dialog is shown.
            	openHelper.openAppFromJs(webView.webView, appId, path);
            }
        } catch (Exception e) {
            // A failure while reading extras is printed, and the listener is still registered
            // below.
            e.printStackTrace();
        }
        
        MyApplication.instance.addListener("LISTENER_SYNC_WEB_APP", this);
	}

	@Override
	public void onDestroy() {
		// All teardown steps share one try that swallows any Throwable, so a failing step skips
		// the rest without propagating.
		try {
			super.onDestroy();
			MyApplication.instance.removeListener("LISTENER_SYNC_WEB_APP", this);
			// Nulls the shared instance that was obtained with this activity as its context.
			ShareMenuController.instance = null;
			
			topLayout.removeAllViews();
			webView.clearData();
			
		} catch (Throwable e) {
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // While the web view has history, back navigates it; otherwise the default key handling
	    // runs.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  
	    	webView.handleBack();
	        return true;  
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
