/*
 * Wraps a web page inside a pull-to-refresh container, with overlay layouts for load failures, a
 * chrome client that can switch a video to fullscreen, and back-navigation and exit handling.
 * initView inflates the layout and wires web view callbacks. Load errors are posted to
 * messageHandler, which hides the page and shows an error or empty layout. Page-finished events
 * set the title bar's back icons and the pull mode from AppConstants.refreshMode, and any network
 * change reloads the page. The host passes file chooser results to onUploadResult and title views
 * through the two setters, and calls clearData when done so the instance leaves the static
 * listener list. Fullscreen switching and finishing cast the context to Activity.
 */
package com.ralreno.oncon.widget.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshWebView;
import com.ralreno.oncon.app.sip.util.NetworkChangeReceiver;
import com.ralreno.oncon.widget.CustomWebTitleView;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.WebViewUI;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

import unnamed.AppConstants;
import unnamed.ConfirmDialog;
import unnamed.FullscreenWebChromeClient;
import unnamed.NetworkHelper;
import unnamed.BaseStringUtils;
import unnamed.WebViewLauncher;

/**
 * Listens for network changes. initView adds each instance to the static
 * NetworkChangeReceiver.netChangeListeners list, and only clearData removes it, so an instance
 * that is never cleared stays referenced by that list.
 */
public class MyWebView extends LinearLayout implements NetworkChangeReceiver.NetChangeListener {
    public static int sWebViewCount = 0;
    public RelativeLayout networkErrorLayout;
    public WebViewUI webView;
    public TitleView titleView;
    public ProgressBar progressBar;
    public ImageView loadingImage;
    public CustomWebTitleView customTitleView;
    public FullscreenWebChromeClient chromeClient;

    public RelativeLayout networkEmptyLayout;
    public TextView networkEmptyText;
    public ConfirmDialog exitDialog;
    public NetworkHelper networkHelper;

    public View contentView;
    public PullToRefreshWebView pullRefreshView;

    /**
     * Read only inside setmCustomWebTitleV, which copies it into the web view and its jsapi, so it
     * must be set before that setter is called to have any effect.
     */
    public boolean titleRightShown = false;

    // Time of the last back press that showed the "click again to quit" toast
    private long lastBackPressTime;

    public MyWebView(Context context) {
        super(context);
        initView();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(11)
    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(21)
    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Passes the result of the file chooser back to the pending web page callback.
     */
    public void onUploadResult(int requestCode, int resultCode, Intent intent) {
        // Request 1001 comes back from the chooser that the chrome client opened. With RESULT_OK
        // and no intent, the file is taken to be the camera capture at cameraImagePath. With any
        // other result code, uris stays null and the page's callback receives null.
        if (requestCode == 1001) {
            if (chromeClient.uploadMessageArray != null) {
                Uri[] uris = null;
                if (resultCode == Activity.RESULT_OK) {
                    if (intent == null) {
                        // No data returned: the file was taken with the camera
                        uris = new Uri[] {BaseStringUtils.getUriForFile(getContext(), new File(chromeClient.cameraImagePath))};
                    } else {
                        String dataString = intent.getDataString();
                        ClipData clipData = intent.getClipData();
                        // When both clip data and a data string are present, the data string wins.
                        // For example, three clip items first fill a three-element array, and a
                        // non-null data string then replaces it with a single URI.
                        if (clipData != null) {
                            uris = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                uris[i] = clipData.getItemAt(i).getUri();
                            }
                        }
                        if (dataString != null) {
                            uris = new Uri[] {Uri.parse(dataString)};
                        }
                    }
                }
                // The callback is answered on every path through this branch, then cleared so a
                // second result cannot answer the same request again.
                chromeClient.uploadMessageArray.onReceiveValue(uris);
                chromeClient.uploadMessageArray = null;
            }
        } else if (requestCode == 1002) {
            // Only uploadMessageArray is answered below. uploadMessage just keeps the method from
            // returning early.
            if (chromeClient.uploadMessage == null && chromeClient.uploadMessageArray == null) {
                return;
            }
            // result is null when the intent is missing or the result is not OK. An OK result with
            // no data therefore still sends a one-element array holding null.
            Uri result = intent != null && resultCode == Activity.RESULT_OK ? intent.getData() : null;
            if (chromeClient.uploadMessageArray != null) {
                if (resultCode == Activity.RESULT_OK) {
                    chromeClient.uploadMessageArray.onReceiveValue(new Uri[] {result});
                } else {
                    // A cancel here answers with an empty array, while request 1001 answers a
                    // cancel with null.
                    chromeClient.uploadMessageArray.onReceiveValue(new Uri[0]);
                }
                chromeClient.uploadMessageArray = null;
            }
        }
    }

    public void shareScreen() {
        webView.takeScreenshot();
    }

    // Shows the error or no-network layout when loading a page fails
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 3016) {
                    pullRefreshView.setVisibility(View.GONE);
                    // Connected but failed shows the empty layout, while no connection at all
                    // shows the layout that offers the Wi-Fi settings. The code text is replaced
                    // only when arg1 is nonzero: a 404 shows "404", and 0 leaves the layout's own
                    // text.
                    if (networkHelper.isAnyConnected()) {
                        networkEmptyLayout.setVisibility(View.VISIBLE);
                        if (msg.arg1 != 0) {
                            networkEmptyText.setText("" + msg.arg1);
                        }
                    } else {
                        networkErrorLayout.setVisibility(View.VISIBLE);
                    }
                    // The default title bar is shown while the error layout is up and hidden again
                    // by the retry button, unless a custom title is in use.
                    if (!AppConstants.useCustomTitle) {
                        if (titleView != null && titleView.getVisibility() == View.GONE) {
                            titleView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Throwable e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
            }
        }
    };

    private void initView() {

        // Inflating with this view as root attaches the layout's children to this LinearLayout, so
        // contentView is this view itself and the later findViewById calls search the same tree.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.widget_mywebview, this);

        progressBar = (ProgressBar) contentView.findViewById(R.id.pbar);
        loadingImage = (ImageView) contentView.findViewById(R.id.loading_image);

        this.networkHelper = new NetworkHelper(getContext());
        NetworkChangeReceiver.netChangeListeners.add(this);
        networkEmptyLayout = (RelativeLayout) contentView.findViewById(R.id.network_Empty_Layout);
        networkEmptyText = (TextView) contentView.findViewById(R.id.flag_Network_Empty_1);
        networkErrorLayout = (RelativeLayout) contentView.findViewById(R.id.network_Error_Layout);
        TextView open_Network_Setting_View = (TextView) contentView.findViewById(R.id.open_Network_Setting);
        TextView refresh_Weex_Page_View = (TextView) contentView.findViewById(R.id.refresh_Weex_Page);
        open_Network_Setting_View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        // Retry reloads and reverses what messageHandler did: both overlays are hidden, the page
        // container is shown, and the default title bar is hidden again.
        refresh_Weex_Page_View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
                networkErrorLayout.setVisibility(View.GONE);
                networkEmptyLayout.setVisibility(View.GONE);
                pullRefreshView.setVisibility(View.VISIBLE);
                if (!AppConstants.useCustomTitle) {
                    if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
                        titleView.setVisibility(View.GONE);
                    }
                }
            }
        });

        exitDialog = new ConfirmDialog(getContext());
        exitDialog.checkBox.setVisibility(View.VISIBLE);
        exitDialog.messageView.setText(R.string.dialog_message);
        // The dialog's confirm button calls goBack(true). handleBack shows this dialog only when
        // there is no history left, so in that flow goBack finishes the activity.
        exitDialog.setConfirmButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                goBack(true);
            }
        });

        exitDialog.setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        pullRefreshView = (PullToRefreshWebView) contentView.findViewById(R.id.wv_pull_refresh_scrollview);

        // The web view lives inside the pull-to-refresh container, so hiding pullRefreshView also
        // hides the page.
        webView = pullRefreshView.getRefreshableView();
        chromeClient = new FullscreenWebChromeClient(getContext(), webView, progressBar, loadingImage);
        View mContentView = findViewById ( R.id.nonVideoLayout);
        ViewGroup mCustomViewContainer = (ViewGroup) findViewById(R.id.videoLayout);
        // Inflated without a parent; the chrome client receives it as its loading view and decides
        // where it is attached.
        View mVideoLoadingProgressView  = LayoutInflater.from(getContext()).inflate(R.layout.widget_mywebview_loading_video, null);
        chromeClient.setWebContentView(mContentView);
        chromeClient.setFullscreenParent(mCustomViewContainer);
        chromeClient.setLoadingView(mVideoLoadingProgressView);
        // Entering fullscreen adds the fullscreen and keep-screen-on window flags and sets a
        // system UI visibility value on API 14 and up. Leaving clears both flags and sets the
        // visibility back to 0, so the two branches must stay symmetric.
        chromeClient.setFullscreenListener(new FullscreenWebChromeClient.FullscreenListener() {
            @Override
            public void onFullscreenChanged(boolean inFullscreen) {
                if (inFullscreen) {
                    WindowManager.LayoutParams attrs = ((Activity) getContext()).getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    ((Activity) getContext()).getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= 14) {
                        ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(1);
                    }
                } else {
                    WindowManager.LayoutParams attrs = ((Activity) getContext()).getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    ((Activity) getContext()).getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= 14) {
                        ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }

            }
        });
        webView.setWebChromeClient(chromeClient);
        // Both error callbacks stop the load, post message 3016 with the code in arg1, and end any
        // running pull-to-refresh animation so the spinner does not stay visible over the error
        // layout.
        webView.errorListener = new WebViewUI.ErrorListener() {
            @Override
            public void onError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                view.stopLoading();
                messageHandler.obtainMessage(3016, errorCode, 0, description).sendToTarget();
                pullRefreshView.onRefreshComplete();
            }

            @Override
            public void onHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                view.stopLoading();
                // HTTP errors send the response status code, for example 500, as arg1, so the
                // empty layout shows "500".
                messageHandler.obtainMessage(3016, errorResponse.getStatusCode(), 0, errorResponse.getReasonPhrase()).sendToTarget();
                pullRefreshView.onRefreshComplete();
            }
        };
        webView.pageStartedListener = new WebViewUI.PageStartedListener() {
            @Override
            public void onStarted(WebView view, String url, Bitmap favicon) {
                // A page started with an empty URL turns off pull-to-refresh. onFinished below may
                // turn it back on for a root page with a URL.
                if (TextUtils.isEmpty(url)) {
                    pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        };
        webView.pageFinishedListener = new WebViewUI.PageFinishedListener() {
            @Override
            public void onFinished(WebView view, String url) {
                // With history behind the page, the custom title shows the back and home icons,
                // and pull-to-refresh is turned off in MAIN_PAGE_REFRESH and DISABLE_ALL_REFRESH.
                // Any other mode leaves the current pull mode unchanged. An empty URL always turns
                // it off.
                if (view.canGoBack()) {
                    if (customTitleView != null) {
                        customTitleView.setLeftViewOfLeftLL(R.drawable.ic_back);
                        customTitleView.setLeftViewTVOfLeftLLImg(R.drawable.ic_web_home);
                    }
                    if (!TextUtils.isEmpty(url)) {
                        if (AppConstants.refreshMode == AppConstants.RefreshMode.MAIN_PAGE_REFRESH) {
                            pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                        if(AppConstants.refreshMode == AppConstants.RefreshMode.DISABLE_ALL_REFRESH){
                            pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }else {
                        pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }else {
                    // At the first page, the custom title's left icons are hidden, and
                    // MAIN_PAGE_REFRESH turns pull-from-start back on. That is how pull-to-refresh
                    // ends up working only on the root page in that mode.
                    if (customTitleView != null) {
                        customTitleView.setLeftViewImgOfLeftLLVisible(false);
                        customTitleView.setLeftViewTVOfLeftLLVisible(false);
                    }
                    if (!TextUtils.isEmpty(url)) {
                        if (AppConstants.refreshMode == AppConstants.RefreshMode.MAIN_PAGE_REFRESH) {
                            pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else if(AppConstants.refreshMode == AppConstants.RefreshMode.DISABLE_ALL_REFRESH){
                            pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }else {
                        pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
            }
        };

        webView.screenshotListener = new WebViewUI.ScreenshotListener() {
            @Override
            public void onPageLoaded() {
            }
        };
    }

    public void loadHelpPage() {
        // hasHelpUrl and hasHomePage check for an empty URL, so a caller can test them before
        // loading either page.
        WebViewLauncher.loadUrlWithCookies(webView, webView.getJsapi().getHelpUrl());
    }

    public String getCurrUrl(){
        // Returns the URL of the last page that finished loading, not one that is still loading.
        return webView.lastFinishedUrl;
    }

    public boolean hasHelpUrl() {
        return !TextUtils.isEmpty(webView.getJsapi().getHelpUrl());
    }

    public void loadHomePage() {
        WebViewLauncher.loadUrlWithCookies(webView, webView.getJsapi().getHomePage());
    }

    public boolean hasHomePage() {
        return !TextUtils.isEmpty(webView.getJsapi().getHomePage());
    }

    /**
     * Each try block swallows its own failure, so a failed database delete still lets the view
     * teardown run. The listener is removed outside both blocks, so this instance always leaves
     * the static list, even when clearing the web view throws.
     */
    public void clearData() {
        try {
            getContext().deleteDatabase("webview.db");
            getContext().deleteDatabase("webviewCache.db");
        } catch (Throwable e) {
        }
        try {
            // The inflated layout is detached first, then the web view's history and cache are
            // cleared and it is pointed at a blank page.
            removeAllViews();
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
        } catch(Throwable e){
        }
        NetworkChangeReceiver.netChangeListeners.remove(this);
    }

    public void pauseWebView() {
        webView.onPause();
    }

    public void resumeWebView() {
        webView.onResume();
    }

    @Override
    public void onNetChange(int netMobile) {
        // Any network change, whatever netMobile holds, hides both overlays, shows the page and
        // reloads it.
        networkEmptyLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
        pullRefreshView.setVisibility(View.VISIBLE);
        webView.reload();
    }

    public void setAppid(String appId) {
        this.webView.getJsapi().mAppId = appId;
    }

    public void setTitleV(TitleView titleView) {
        // The same title view is shared with the chrome client and the jsapi, so all three update
        // one title bar.
        this.titleView = titleView;
        this.chromeClient.titleView = titleView;
        this.webView.getJsapi().setmTitleView(titleView);
    }

    public void setmCustomWebTitleV(CustomWebTitleView customWebTitleV) {
        this.customTitleView = customWebTitleV;
        this.chromeClient.customTitleView = customWebTitleV;
        this.webView.getJsapi().setmCustomWebTitleView(customWebTitleV);
        this.webView.customTitleDisabled = this.titleRightShown;
        this.webView.getJsapi().rightAlwaysShown = this.titleRightShown;
    }

    public boolean canGoBack(){
        return webView.canGoBack();
    }

    /**
     * When finished is true, the activity is finished once no earlier page remains. The history
     * list is copied before navigating, so the index lookups below describe the history as it was
     * before this call moved.
     */
    public void goBack(boolean finished) {
        try {
            if (webView.canGoBack()) {
                int cidx = -1;
                WebBackForwardList bl = webView.copyBackForwardList();
                cidx = bl.getCurrentIndex();
                // Duplicate skipping needs at least three entries before the current one is
                // counted. With cidx 0 or 1, a plain goBack is used even when the previous entry
                // has the same URL.
                if (cidx >= 2) {
                    if (bl.getCurrentItem().getUrl().equals(bl.getItemAtIndex(cidx - 1).getUrl())) {
                        // Skip all consecutive history entries with the same URL
                        int steps = cidx;
                        // Walks back from the current entry while each entry's URL equals the one
                        // before it. steps ends as the number of matching pairs. Example: history
                        // A, B, C, C with cidx 3. At i=3 the URLs match, so steps is 0. At i=2, C
                        // differs from B, so steps is 1 and the loop stops.
                        for (int i = cidx; i >= 0; i --) {
                            if(i >= 1) {
                                if (bl.getItemAtIndex(i).getUrl().equals(bl.getItemAtIndex(i - 1).getUrl())) {
                                    steps = cidx - i;
                                } else {
                                    steps = cidx - i;
                                    break;
                                }
                            } else {
                                steps = cidx - i;
                                break;
                            }
                        }
                        // steps equals cidx only when every entry down to index 0 has the same
                        // URL. Then there is no distinct page to return to: nothing is navigated,
                        // the activity finishes if finished is set, and the title is taken from
                        // entry 0.
                        if (steps == cidx) {
                            if (finished) {
                                ((Activity)getContext()).finish();
                            }
                            cidx = 0;
                        } else {
                            // Jumps over the duplicates plus one more entry. In the A, B, C, C
                            // example this moves by -2 to B, and cidx becomes 1.
                            webView.goBackOrForward(-steps - 1);
                            cidx -= steps + 1;
                        }
                    } else {
                        webView.goBack();
                        cidx -= 1;
                    }
                } else {
                    webView.goBack();
                    cidx -= 1;
                }
                // Titles come from the copied list at the index the web view should now show. A
                // null title becomes an empty string, and the custom center title is made visible
                // before it is set.
                if(cidx >= 0) {
                    WebHistoryItem wbitem = bl.getItemAtIndex(cidx);
                    if (customTitleView != null) {
                        customTitleView.centerTitle.setVisibility(View.VISIBLE);
                        customTitleView.centerTitle.setText(wbitem.getTitle() != null?wbitem.getTitle():"");
                    }
                    if (titleView != null) {
                        titleView.setTitle(wbitem.getTitle() != null?wbitem.getTitle():"");
                    }
                }
            } else if (finished) {
                ((Activity)getContext()).finish();
            }
        } catch (Throwable e) {
            // Logging has its own try so that a failure there cannot stop the fallback finish
            // below.
            try {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
            } catch (Throwable e2) {
            }
            if (finished) {
                ((Activity)getContext()).finish();
            }
        }
    }

    public void handleBack() {
        try {
            // Each finish mode decides what happens when there is no history. Modes not listed
            // here navigate nothing, but the overlays are still reset.
            if (AppConstants.finishMode == AppConstants.FinishMode.FINISH_WITH_NOTHING) {
                goBack(true);
            } else if (AppConstants.finishMode == AppConstants.FinishMode.FINISH_WITH_DIALOG) {
                if (!webView.canGoBack()) {
                    if (!exitDialog.isShowing()) {
                        exitDialog.show();
                    }
                } else {
                    goBack(true);
                }
            } else if (AppConstants.finishMode == AppConstants.FinishMode.FINISH_WITH_TOAST) {
                if (!webView.canGoBack()) {
                    // At the first page, the first press shows the toast and records the time, and
                    // a press within 3000 ms calls goBack(true), which finishes the activity.
                    // Example: presses at 10000 and 12500 finish the activity. Presses at 10000
                    // and 14000 show the toast again and reset the time.
                    long currentTime = SystemClock.elapsedRealtime();
                    if (currentTime - lastBackPressTime > 3000) {
                        Toast.makeText((Activity)getContext(), R.string.click_again_quit, Toast.LENGTH_LONG).show();
                        lastBackPressTime = SystemClock.elapsedRealtime();
                    } else if (currentTime - lastBackPressTime <= 3000) {
                        goBack(true);
                    }
                } else {
                    goBack(true);
                }
            }
            // After any back press, both error layouts are hidden and the page container is shown,
            // so an error screen does not stay over the page that was navigated to.
            networkEmptyLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            pullRefreshView.setVisibility(View.VISIBLE);
        } catch (Throwable e) {
            Log.e(e);
        }
    }
}
