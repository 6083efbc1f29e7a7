/*
 * Embeds a Tencent X5 WebView that is configured once in init, loads a bundled JavaScript bridge
 * into finished pages, routes links, and reports page timing and load errors. The WebViewClient
 * keeps page state in shared fields: onPageStarted records currentUrl and clears errorOccurred and
 * lastFinishedUrl, the error callbacks set errorOccurred, and onPageFinished reads both to pick a
 * report code and to decide whether injectScripts runs. Downloads go from the DownloadListener
 * through startDownload's confirm dialog into DownloadTask, which runs downloadFile and saveStream
 * off the UI thread using the shared cookie and downloadDir fields. A touch listener turns
 * two-finger spreads into zoom steps, and takeScreenshot passes the screen to a capture activity
 * and then to a photo editor.
 */
package com.ralreno.oncon.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.androidyuan.lib.screenshot.ScreenShotActivity;
import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.JSApi;
import com.ralreno.core.util.js.VideoJSInterface;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.photoedit.activity.PhotoEditActivity;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

import unnamed.ConfirmDialog;
import unnamed.Md5Util;
import unnamed.ApiVersion;
import unnamed.PushHelper;
import unnamed.NetworkHelper;
import unnamed.StringBuildUtils;
import unnamed.ErrorReporter;
import unnamed.WebViewDismissListener;
import unnamed.ScreenShotCallback;
import unnamed.ImageUtils;
import unnamed.SsoTicketManager;
import unnamed.Base64Decoder;
import unnamed.Base64Util;
import unnamed.AppConstants;
import unnamed.FileOpenUtil;
import unnamed.BaseStringUtils;

/**
 * 使用腾讯X5内核的WebView实现
 */
public class WebViewUI extends WebView implements View.OnTouchListener {

    /**
     * Bridge object created at the end of init and exposed to page scripts under the name JSApi.
     * onPageFinished registers it again on every load, and both page callbacks reach the title
     * views and home page through it.
     */
    public JSApi jsapi;

    /**
     * Holds the text of the js/yxjs.js asset read in init. It stays null if the asset cannot be
     * read, and injectScripts sends it into each newly finished page.
     */
    public String injectedScript; //注入JS


    /**
     * Context given to the constructor. init and the download code use this field, while the
     * message handler and link routing call getContext() instead.
     */
    public Context context;
    public NetworkHelper bridge;
    public ErrorListener errorListener;
    public PageFinishedListener pageFinishedListener;
    public PageStartedListener pageStartedListener;
    public ScreenshotListener screenshotListener;
    public ConfirmDialog downloadDialog;
    /**
     * Cookie for the URL being downloaded, taken from the X5 CookieManager by the download
     * listener and read later by the file-name lookup and DownloadTask. A second download that
     * starts before the first one finishes replaces it.
     */
    public String cookie;
    /**
     * Spinner shown while a DownloadTask runs. onPreExecute creates it only when it is null, and
     * onPostExecute dismisses it and sets it back to null, so the next task builds a fresh one.
     */
    public ProgressDialog progressDialog;
    /**
     * Target folder for every download. downloadFile and saveStream resolve file names against it,
     * and isInsideDir rejects any name that resolves outside it.
     */
    public String downloadDir;
    /**
     * When true, onPostExecute skips the success toast. saveStream resets it to false before each
     * write.
     */
    public boolean silentDownload;
    /**
     * Last client passed to setWebChromeClient. The video interface receives it when that
     * interface is registered.
     */
    public WebChromeClient chromeClient;
    /**
     * Guards addJavascriptInterface() so the video interface is registered at most once per view.
     */
    public boolean videoInterfaceAdded;


    /**
     * 用来临时保存已经走完onPageFinished的url，用来在onPageFinished做相同url判断
     * 解决onPageFinished被重复执行
     */
    public String lastFinishedUrl = "";

    /**
     * URL from the most recent onPageStarted. When showAllWebErrors is off, errors are reported
     * only for a request whose URL equals it exactly, which limits reports to the main page load.
     */
    public String currentUrl = "";

    /**
     * Set by the error callbacks and cleared at each onPageStarted. While it is set, injectScripts
     * does nothing and onPageFinished reports the error code instead of the success code.
     */
    public boolean errorOccurred = false;


    public JSApi getJsapi() {
        return jsapi;
    }

    /**
     * When true, both page callbacks leave the custom title view untouched, even if jsapi has one.
     */
    public boolean customTitleDisabled = false;

    /**
     * All three constructors run the same steps. init comes last because it reads this.context,
     * and downloadDir is already set before any download can start.
     */
    public WebViewUI(Context context) {
        super(context);
        // 进度框显示、隐藏及刷新页面的消息处理
        new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Message 1001 hides and 1002 shows the host activity's wait dialog, checking
                // BaseActivity before FragmentBaseActivity. The early break stops a context that
                // matches the first type from being handled again. Message 1003 reloads the
                // current page.
                switch (message.what) {
                    case 1001:
                        if (getContext() instanceof BaseActivity) {
                            ((BaseActivity) getContext()).hideProgressDialog();
                            break;
                        }
                        if (getContext() instanceof FragmentBaseActivity) {
                            ((FragmentBaseActivity) getContext()).hideProgressDialog();
                        }
                        break;
                    case 1002:
                        if (getContext() instanceof BaseActivity) {
                            ((BaseActivity) getContext()).showProgressDialog(R.string.wait, true);
                            break;
                        }
                        if (getContext() instanceof FragmentBaseActivity) {
                            ((FragmentBaseActivity) getContext()).showProgressDialog(R.string.wait, true);
                        }
                        break;
                    case 1003:
                        reload();
                        break;
                    default:
                        break;
                }
            }
        };
        this.context = context;

        // Combines the external storage root, the package name and an oncon folder, then passes
        // that with the separator and Downloads to StringBuildUtils.join to build the download
        // folder.
        downloadDir = StringBuildUtils.join(new StringBuilder().append(Environment.getExternalStorageDirectory())
                        .append(File.separator).append(context.getPackageName()).append(File.separator).append("oncon"),
                File.separator, "Downloads");
        init();
    }

    /**
     * Layout inflation constructor. Its body repeats the other two, so any change to the handler,
     * downloadDir or the init call has to be made in all three.
     */
    public WebViewUI(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // 进度框显示、隐藏及刷新页面的消息处理
        new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1001:
                        if (getContext() instanceof BaseActivity) {
                            ((BaseActivity) getContext()).hideProgressDialog();
                            break;
                        }
                        if (getContext() instanceof FragmentBaseActivity) {
                            ((FragmentBaseActivity) getContext()).hideProgressDialog();
                        }
                        break;
                    case 1002:
                        if (getContext() instanceof BaseActivity) {
                            ((BaseActivity) getContext()).showProgressDialog(R.string.wait, true);
                            break;
                        }
                        if (getContext() instanceof FragmentBaseActivity) {
                            ((FragmentBaseActivity) getContext()).showProgressDialog(R.string.wait, true);
                        }
                        break;
                    case 1003:
                        reload();
                        break;
                    default:
                        break;
                }
            }
        };
        this.context = context;

        downloadDir = StringBuildUtils.join(new StringBuilder().append(Environment.getExternalStorageDirectory())
                        .append(File.separator).append(context.getPackageName()).append(File.separator).append("oncon"),
                File.separator, "Downloads");
        init();
    }

    public WebViewUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 进度框显示、隐藏及刷新页面的消息处理
        new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1001:
                        if (getContext() instanceof BaseActivity) {
                            ((BaseActivity) getContext()).hideProgressDialog();
                            break;
                        }
                        if (getContext() instanceof FragmentBaseActivity) {
                            ((FragmentBaseActivity) getContext()).hideProgressDialog();
                        }
                        break;
                    case 1002:
                        if (getContext() instanceof BaseActivity) {
                            ((BaseActivity) getContext()).showProgressDialog(R.string.wait, true);
                            break;
                        }
                        if (getContext() instanceof FragmentBaseActivity) {
                            ((FragmentBaseActivity) getContext()).showProgressDialog(R.string.wait, true);
                        }
                        break;
                    case 1003:
                        reload();
                        break;
                    default:
                        break;
                }
            }
        };
        this.context = context;

        downloadDir = StringBuildUtils.join(new StringBuilder().append(Environment.getExternalStorageDirectory())
                        .append(File.separator).append(context.getPackageName()).append(File.separator).append("oncon"),
                File.separator, "Downloads");
        init();
    }

    // 视频JS接口只添加一次
    @JavascriptInterface
    private void addJavascriptInterface() {
        // Registers the video interface under _VideoEnabledWebView only on the first call, giving
        // it the chrome client stored at that moment. A client set later is not passed to the
        // interface that is already registered.
        if (!videoInterfaceAdded) {
            VideoJSInterface videoJSInterface = new VideoJSInterface();
            videoJSInterface.chromeClient = chromeClient;
            addJavascriptInterface(videoJSInterface, "_VideoEnabledWebView");
            videoInterfaceAdded = true;
        }
    }

    @JavascriptInterface
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // init runs once per instance, from a constructor. Every later callback depends on the
        // settings, listeners and jsapi set up here.
        this.bridge = new NetworkHelper(context);

        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);//设置滚动条样式
        final WebSettings webSettings = this.getSettings();//webVieW设置
        webSettings.setJavaScriptEnabled(true);//是否支持javaScript
        getSettings().setGeolocationEnabled(true);//是否允许定位
        getSettings().setGeolocationDatabasePath(getContext().getFilesDir().getPath());//定位数据库路径
        //设置是否主动访问任何来源的资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (AppConstants.allowFileAccessFromFileUrls) {
                getSettings().setAllowFileAccessFromFileURLs(true);
                getSettings().setAllowUniversalAccessFromFileURLs(true);
            } else {
                getSettings().setAllowFileAccessFromFileURLs(false);
                getSettings().setAllowUniversalAccessFromFileURLs(false);
            }
        }
        // The view is its own touch listener so onTouch can see pinch gestures. onTouch returns
        // false, so the WebView still handles every event itself.
        this.setOnTouchListener(this);

        webSettings.setAllowFileAccess(true);//是否允许h5读取本地文件

        webSettings.setSupportZoom(true);//是否支持缩放
        webSettings.setSavePassword(true);//是否保存密码
        //设置列算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Text scale is a percentage taken from AppConstants.textZoom. Zoom support is switched on
        // just above, so pinch zoom and onTouch's zoom steps work on top of this base size.
        webSettings.setTextZoom(AppConstants.textZoom);
        //获取UA
        userAgent = webSettings.getUserAgentString();
        if (!TextUtils.isEmpty(AppConstants.userAgentSuffix)) {
            userAgent = userAgent + " " + AppConstants.userAgentSuffix;
            webSettings.setUserAgentString(userAgent);
            Log.debug(AppConstants.defaultError, "webSettings.getUserAgentString():" + webSettings.getUserAgentString());
        }
        // Pages are always fetched from the network and not from the HTTP cache. The same mode is
        // applied again further down after the app cache setup.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //启用数据库
        webSettings.setDatabaseEnabled(true);
        String dir = context.getDir("database", Context.MODE_PRIVATE).getPath();
        //设置数据库路径
        webSettings.setDatabasePath(dir);
        //设置支持DomStorage
        webSettings.setDomStorageEnabled(true);
        //打开H5应用缓存功能
        webSettings.setAppCacheEnabled(true);
        // App cache files go to a private cache directory, capped at 1024 * 1024 * 8 = 8,388,608
        // bytes. LOAD_NO_CACHE is set again right after, so the HTTP cache stays bypassed.
        String cacheDirPath = context.getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置应用缓存文件路径
        webSettings.setAppCachePath(cacheDirPath);
        //设置应用缓存的最大尺寸
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        // 设置不允许网页加载图片
        webSettings.setBlockNetworkImage(true);
        // Network images were blocked just above and are unblocked in onPageFinished, so images
        // load only after a page finishes. View state saving is also turned off, so the WebView
        // adds nothing to the activity's saved instance state.
        this.setSaveEnabled(false);
        //注入JS
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The asset is read fully into memory before any injection. Both streams are closed in
        // finally whether or not the read succeeds.
        InputStream is = null;
        try {
            is = getResources().getAssets().open("js/yxjs.js");
            byte[] buffer = new byte[1024];
            int count = 0;
            // Copies the asset in 1 KB chunks. A read returning 0 or -1 ends the loop, and the
            // bytes are then turned into text with the platform default charset.
            while ((count = is.read(buffer)) > 0) {
                baos.write(buffer, 0, count);
            }
            injectedScript = baos.toString();
            // No page has loaded at this point. The same script is injected again after each page
            // finishes. Below SDK 18 a javascript: URL is used, and newer versions use
            // evaluateJavascript.
            if (Build.VERSION.SDK_INT < 18) {
                loadUrl("javascript:" + injectedScript);//直接使用loadUrl注入js
            } else {
                evaluateJavascript(injectedScript, null);//使用evaluateJavascript注入js
            }

        } catch (IOException e) {
            // A failed read leaves injectedScript null, and the view still finishes initialising.
            Log.e(ApiVersion.TAG, e.getMessage(), e);
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (Exception e) {
            }
            try {
                baos.close();
            } catch (Exception e) {
            }
        }
        // Handles every download the page starts. It needs mounted external storage, then either
        // asks the server for a file name on a background thread or parses Content-Disposition
        // directly, and in both cases ends with a confirm dialog.
        this.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent,
                                        final String contentDisposition, final String mimeType, long contentLength) {
                // Any state other than MEDIA_MOUNTED, such as removed or read-only, leads to the
                // no-SD-card toast and no download.
                String state = Environment.getExternalStorageState();
                // 判断sd卡是否可用
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    // Cookies are synced first so that getCookie returns the page's current
                    // session for this URL. The value is stored in the shared cookie field for the
                    // background download.
                    CookieSyncManager.createInstance(context).sync();
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookie = cookieManager.getCookie(url);
                    // With no Content-Disposition header, the name has to come from a separate
                    // request, so that work runs on a new thread to keep network access off the UI
                    // thread.
                    if (TextUtils.isEmpty(contentDisposition)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String fileNameResult = "";
                                try {
                                    // Waits one second, then asks the server for the headers
                                    // through fetchFileName. An interruption skips the lookup and
                                    // leaves the name empty, and DownloadTask later resolves an
                                    // empty name again.
                                    Thread.sleep(1000);
                                    fileNameResult = fetchFileName(url, cookie);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Dialog work must run on the main thread, so the result is passed
                                // back through runOnUiThread. That cast requires the view's
                                // context to be an Activity.
                                final String finalFileNameResult = fileNameResult;
                                ((Activity) getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            startDownload(url, finalFileNameResult);
                                            // startDownload builds the dialog but does not show
                                            // it, so each caller shows it here. Exceptions are
                                            // logged so they do not escape the UI runnable.
                                            if (!downloadDialog.isShowing()) {
                                                downloadDialog.show();
                                            }
                                        } catch (Exception e) {
                                            Log.e(AppConstants.defaultError, e.getMessage(), e);
                                        }
                                    }
                                });

                            }
                        }).start();
                    } else {
                        // Takes the text after the first = and before the next semicolon, then
                        // drops quotes. For example, attachment; filename="a.pdf" becomes a.pdf. A
                        // header with no = leaves the name empty.
                        String[] parts = contentDisposition.split("=");
                        String fileName = parts.length > 1 ? parts[1].split(";")[0].trim() : "";
                        fileName = fileName.replace("\"", "");
                        if (!fileName.equals("")) {
                            startDownload(url, fileName);
                        } else {
                            // An empty parsed name falls back to the platform's guess from the
                            // URL, the header and the MIME type, so startDownload always gets a
                            // non-empty name here.
                            fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                            startDownload(url, fileName);
                        }
                        // This branch needs no network lookup, so the dialog is built and shown
                        // directly on the listener's thread.
                        if (!downloadDialog.isShowing()) {
                            downloadDialog.show();
                        }
                    }
                } else {
                    // The download is dropped, and the user only sees a toast asking for storage.
                    Toast.makeText(context,
                                    context.getResources().getString(
                                            R.string.moreapp_sdcard_not_exist), Toast.LENGTH_SHORT)
                            .show();
                }
            }

        });
        // Link routing, error reporting, page state and local resource substitution all run
        // through this client. The client reads and writes the view's fields directly.
        this.setWebViewClient(new WebViewClient() {
            //重新提交表单
            @Override
            public void onFormResubmission(WebView view,
                                           android.os.Message dontResend, android.os.Message resend) {
                // A reload after a POST resends the form data without asking the user.
                resend.sendToTarget();
            }

            @Override
            @JavascriptInterface
            public void onPageFinished(WebView view, String url) {
                try {
                    Log.d(AppConstants.defaultError, "WebView onPageFinished:" + url);
                    super.onPageFinished(view, url);//此方法在webview完全加载结束后，可以获取webview的内容及高度等
                    // The load time reported below is pageFinishTime minus the pageStartTime set
                    // in onPageStarted. For example, a start at 1000 ms and a finish at 3500 ms
                    // report 2500.
                    pageFinishTime = System.currentTimeMillis();
                    // The first part of the report key is one of two numeric codes chosen by
                    // errorOccurred, followed by a colon and jsapi's app id, or an empty string
                    // when there is none.
                    ErrorReporter.report(
                            getContext(),
                            (errorOccurred ? 2600 : 2700) + ":" + (jsapi.mAppId == null ? "" : jsapi.mAppId),
                            null,
                            null,
                            pageFinishTime - pageStartTime);

                    // Lifts the image block set in init, so images load only once a page has
                    // finished.
                    getSettings().setBlockNetworkImage(false);//设置是否支持自动加载图片
                    // JSApi is registered again on every finish so that the page that just loaded
                    // can reach it.
                    addJavascriptInterface(jsapi, "JSApi");//添加jsApi类的本地环境
                    //添加去重逻辑，若当前链接已经走过onPageFinished方法，就不再重复走
                    if (!TextUtils.isEmpty(url) && !url.startsWith("yixin://") && !url.equals(lastFinishedUrl)) {
                        lastFinishedUrl = url;
                        injectScripts();//重新注入JS
                    }
                    // Listeners run after injection, so a listener can assume the bridge script
                    // was already sent for this URL.
                    if (pageFinishedListener != null) {
                        pageFinishedListener.onFinished(view, url);
                    }
                    try {
                        if (screenshotListener != null) {
                            screenshotListener.onPageLoaded();
                        }
                        // The plain title view shows its right image only after the page finishes.
                        // onPageStarted hides it again at the next load.
                        if (jsapi != null && jsapi.getmTitleView() != null) {
                            jsapi.getmTitleView().setRightImgVisible(true);
                            // The back button is shown whenever history allows moving back or
                            // forward, and it is never hidden here.
                            if (canGoBack() || canGoForward()) { //可以回退的时候
                                jsapi.getmTitleView().showLeftButton();
                            }
                            // The right image is a home button when jsapi has a home page.
                            // Otherwise it is the scan icon if showScanButton is set, and if
                            // neither applies the image is left as it was.
                            if (!TextUtils.isEmpty(jsapi.getHomePage())) {
                                jsapi.getmTitleView().setRightImg(R.drawable.btn_back_home);
                            } else if (showScanButton) {
                                jsapi.getmTitleView().setRightImg(R.drawable.ic_scan);
                            }
                        }

                        // The custom title view follows the same rules as the plain one, except
                        // that with no home page its right view is hidden instead of showing a
                        // scan icon.
                        if (jsapi != null && jsapi.getmCustomWebTitleView() != null && !customTitleDisabled) {
                            jsapi.getmCustomWebTitleView().setRightViewOfRightLLVisible(true);
                            if (canGoBack() || canGoForward()) { //可以回退的时候
                                jsapi.getmCustomWebTitleView().setLeftViewTVOfLeftLLVisible(true);
                            }
                            if (!TextUtils.isEmpty(jsapi.getHomePage())) {
                                jsapi.getmCustomWebTitleView().setRightViewOfRightLL(R.drawable.btn_back_home);
                            } else {
                                jsapi.getmCustomWebTitleView().setRightViewOfRightLLVisible(false);
                            }
                        }
                        // Clearing this lets injectScripts run for later page loads. It is reached
                        // only when the title view updates above do not throw.
                        pageLoadBlocked = false;
                    } catch (Throwable e) {
                        Log.e(AppConstants.defaultError, e.getMessage(), e);
                    }
                } catch (Throwable e) {
                    // Any failure is only logged, so neither a listener nor the report can throw
                    // back into the X5 engine.
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    Log.d(AppConstants.defaultError, "WebView onPageStarted:" + url);
                    // Resetting these three fields starts the state of each load: errors from an
                    // earlier page no longer block injection, and the finish check treats this URL
                    // as new.
                    currentUrl = url;
                    errorOccurred = false;
                    lastFinishedUrl = "";
                    super.onPageStarted(view, url, favicon);
                    // Records the URL with the error reporter at the start of each load, before
                    // any listener runs.
                    ErrorReporter.recordPageStart(url);
                    if (pageStartedListener != null) {
                        pageStartedListener.onStarted(view, url, favicon);
                    }
                    try {
                        // Start time for the load duration that onPageFinished reports.
                        pageStartTime = System.currentTimeMillis();
                        if (jsapi != null && jsapi.getmTitleView() != null) {
                            // The right image stays hidden while loading and comes back in
                            // onPageFinished.
                            jsapi.getmTitleView().setRightImgVisible(false);
                            if (canGoBack() || canGoForward()) { //可以回退的时候
                                jsapi.getmTitleView().showLeftButton();
                            }
                            if (!TextUtils.isEmpty(jsapi.getHomePage())) {
                                jsapi.getmTitleView().setRightImg(R.drawable.btn_back_home);
                            } else if (showScanButton) {
                                jsapi.getmTitleView().setRightImg(R.drawable.ic_scan);
                            }
                        }

                        if (jsapi != null && jsapi.getmCustomWebTitleView() != null && !customTitleDisabled) {
                            jsapi.getmCustomWebTitleView().setRightViewOfRightLLVisible(false);
                            if (canGoBack() || canGoForward()) { //可以回退的时候
                                jsapi.getmCustomWebTitleView().setLeftViewTVOfLeftLLVisible(true);
                            }
                            if (!TextUtils.isEmpty(jsapi.getHomePage())) {
                                jsapi.getmCustomWebTitleView().setRightViewOfRightLL(R.drawable.btn_back_home);
                            } else {
                                jsapi.getmCustomWebTitleView().setRightViewOfRightLLVisible(false);
                            }
                        }
                        //向前端传入语言
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            // The first script replaces navigator.languages with a single-entry
                            // array, and the second sets its first element. If getLang() returned
                            // en, the page would see ['en']. KitKat and above use
                            // evaluateJavascript, and older versions use a javascript: URL.
                            loadUrl("javascript:navigator.languages=['" + BaseActivity.getLang() + "']");
                        } else {
                            evaluateJavascript("javascript:navigator.languages=['" + BaseActivity.getLang() + "']", null);
                        }
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            loadUrl("javascript:navigator.languages[0]='" + BaseActivity.getLang() + "'");
                        } else {
                            evaluateJavascript("javascript:navigator.languages[0]='" + BaseActivity.getLang() + "'", null);
                        }
                    } catch (Throwable e) {
                        Log.e(AppConstants.defaultError, e.getMessage(), e);
                    }
                } catch (Throwable e) {
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, final String failingUrl) {
                try {
                    if (failingUrl.startsWith("yixin://")) {
                        return;
                    }
                    // With showAllWebErrors on, every failing request, sub-resources included,
                    // shows a toast, sets errorOccurred and notifies errorListener.
                    if (AppConstants.showAllWebErrors) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        Log.debug("jxerr", "failingUrl -- " + failingUrl);
                        PushHelper.makeGravityToast(context,
                                        context.getString(R.string.open_web_fail,
                                                errorCode + " " + description + " " + failingUrl),
                                        Gravity.CENTER, 0, 0, 0)
                                .show();
                        errorOccurred = true;
                        if (errorListener != null) {
                            errorListener.onError(view, errorCode, description, failingUrl);
                        }
                    } else {
                        // Otherwise only a failure of the URL that is loading as the page counts.
                        // A failed image or script with a different URL is ignored.
                        if (currentUrl.equals(failingUrl)) {
                            super.onReceivedError(view, errorCode, description, failingUrl);
                            Log.debug("jxerr", "failingUrl -- " + failingUrl);
                            PushHelper.makeGravityToast(context,
                                            context.getString(R.string.open_web_fail,
                                                    errorCode + " " + description + " " + failingUrl),
                                            Gravity.CENTER, 0, 0, 0)
                                    .show();
                            errorOccurred = true;
                            if (errorListener != null) {
                                errorListener.onError(view, errorCode, description, failingUrl);
                            }
                        }
                    }
                } catch (Throwable e) {
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                }


            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                try {
                    // Same two modes as onReceivedError. With showAllWebErrors on, sub-frame
                    // favicon failures are skipped, and so are URLs whose scheme is exactly yixin
                    // (case-sensitive).
                    if (AppConstants.showAllWebErrors) {
                        //非主页面的favicon.ico请求错误，忽略
                        if (!request.isForMainFrame() &&
                                request.getUrl().getPath().endsWith("/favicon.ico")) {
                            //不显示错误界面
                            Log.d(AppConstants.defaultError, "favicon.ico 请求错误" + errorResponse.getStatusCode() + errorResponse.getReasonPhrase());
                            return;
                        }
                        // Despite its name, failingUrl holds only the scheme here. An exact match
                        // on yixin ends the handling with no report.
                        String failingUrl = request.getUrl().getScheme();
                        if(!TextUtils.isEmpty(failingUrl) && failingUrl.equals("yixin")){
                            return;
                        }
                        // errorOccurred is set before the toast and the listener, so a listener
                        // that checks the view already sees the error state.
                        errorOccurred = true;

                        super.onReceivedHttpError(view, request, errorResponse);
                        Log.debug("jxerr", "request.getUrl() = " + request.getUrl());
                        PushHelper.makeGravityToast(context,
                                        context.getString(R.string.open_web_fail,
                                                errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase() + " "
                                                        + request.getUrl()),
                                        Gravity.CENTER, 0, 0, 0)
                                .show();
                        if (errorListener != null) {
                            errorListener.onHttpError(view, request, errorResponse);
                        }
                    } else {
                        // Compares the full request URL as a string with currentUrl, so only an
                        // HTTP error on the main page load is reported in this mode.
                        if (currentUrl.equals(request.getUrl().toString())) {

                            // The yixin check runs only after the URL matched currentUrl, so it
                            // applies only when the page itself was a yixin URL.
                            String failingUrl = request.getUrl().getScheme();
                            if(!TextUtils.isEmpty(failingUrl) && failingUrl.equals("yixin")){
                                return;
                            }
                            errorOccurred = true;

                            super.onReceivedHttpError(view, request, errorResponse);
                            Log.debug("jxerr", "request.getUrl() = " + request.getUrl());
                            PushHelper.makeGravityToast(context,
                                            context.getString(R.string.open_web_fail,
                                                    errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase() + " "
                                                            + request.getUrl()),
                                            Gravity.CENTER, 0, 0, 0)
                                    .show();
                            if (errorListener != null) {
                                errorListener.onHttpError(view, request, errorResponse);
                            }
                        }
                    }
                } catch (Throwable e) {
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                }

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                /**
                 * 此处检测favicon请求,用本地空favicon代替
                 */
                if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                    // Sub-frame requests whose path ends in /favicon.ico get the bundled
                    // empty_favicon asset instead of a network fetch. If the asset cannot be
                    // opened, the request falls through to the default handling.
                    try {
                        return new WebResourceResponse("image/png", null, new BufferedInputStream(view.getContext().getAssets().open("empty_favicon.ico")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                /**
                 * 走出应用内浏览模式
                 */
                if (MyApplication.instance.getPackageName().equals("com.ralreno.tjgzzs") && url.contains("HomePage")) {
                    // In one specific application package, any link whose URL contains HomePage
                    // closes the top activity instead of loading anything.
                    MyApplication.instance.appController.getTopActivity().finish();
                    return true;
                }
                // mailto:, tel: and sms: links open the system handler through ACTION_VIEW. When
                // no app can handle them, a toast explains why, which requires the context to be a
                // BaseActivity. Either way the WebView does not load them.
                if (url.startsWith("mailto:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        ((BaseActivity) getContext()).toastToMessage(R.string.no_right_mail);
                        Log.e(ApiVersion.TAG, e.getMessage(), e);
                    }
                    return true;
                } else if (url.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        ((BaseActivity) getContext()).toastToMessage(R.string.no_right_tel);
                        Log.e(ApiVersion.TAG, e.getMessage(), e);
                    }
                    return true;
                } else if (url.startsWith("sms:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        ((BaseActivity) getContext()).toastToMessage(R.string.no_right_sendsms);
                        Log.e(ApiVersion.TAG, e.getMessage(), e);
                    }
                    return true;
                }
                //支付宝钱包支付
                else if (url.contains("alipays://platformapi")) {
                    // This check matches a substring, so even an https URL that contains the
                    // payment scheme text is sent to an external app. If no app takes it, the
                    // exception is swallowed and the URL goes on to the scheme checks below.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                        return true;
                    } catch (Exception e) {

                    }
                }
                String lowerUrl = url.toLowerCase();
                if (lowerUrl.startsWith("yixin://") || lowerUrl.startsWith("http://")
                        || lowerUrl.startsWith("https://") || lowerUrl.startsWith("file://")
                        || lowerUrl.startsWith("ftp://") || lowerUrl.startsWith("rtmp://")) {
                    // The app's yixin scheme and the standard network and file schemes are left to
                    // the base client, so the WebView handles them itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Every other scheme, such as geo:, is loaded in the WebView with an
                // Accept-Language header in one specific package, and handed to an external app
                // through ACTION_VIEW in all others.
                if(getContext().getPackageName().equalsIgnoreCase("com.ralreno.conference")){
                    HashMap<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Accept-Language", BaseActivity.getLang());

                    view.loadUrl(url,extraHeaders);
                    return true;

                }else {
                    // A scheme no installed app handles is only logged. True is returned either
                    // way, so the WebView never tries to load it.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        Log.e(ApiVersion.TAG, e.getMessage(), e);
                    }
                    return true;
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // This overload replaces any URL containing /favicon.ico, in any case and any
                // frame, with the bundled empty icon.
                if (url.toLowerCase().contains("/favicon.ico")) {
                    try {
                        return new WebResourceResponse("image/png", null, new BufferedInputStream(view.getContext().getAssets().open("empty_favicon.ico")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Avatar URLs under this fixed prefix are served locally from cached head bitmaps
                // and never reach the network.
                if (url.startsWith("http://yixin/h5/img/src/")) {
                    final WebResourceResponse[] response = {null};
                    String uid = url.replace("http://yixin/h5/img/src/", "");
                    if (!TextUtils.isEmpty(uid)) {
                        // A bitmap already cached on disk is encoded at once. PNG is lossless, so
                        // the quality argument of 100 has no effect.
                        Bitmap bitmap = HeadBitmapData.getInstance().loadHeadBitmapFromFile(uid);
                        if (bitmap == null) {
                            //先返回一张默认图片
                            bitmap = ImageUtils.loadBitmapFromResource(R.drawable.qmen);

                            // With no cached bitmap, a default avatar is encoded and returned, and
                            // a load for the real one is started.
                            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            response[0] = new WebResourceResponse("image/png", "UTF-8", new ByteArrayInputStream(baos.toByteArray()));
                            // The callback replaces response[0] with the loaded avatar. That
                            // changes what this method returns only if the callback runs before
                            // the return below. Otherwise the page keeps the default image for
                            // this request.
                            HeadBitmapData.getInstance().loadHeadBitmap(uid, true, new HeadBitmapData.LoadHeadBitmapCallback() {
                                @Override
                                public void headBitmapLoaded(String userId, Bitmap bitmap) {
                                    if (bitmap != null) {
                                        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                        response[0] = new WebResourceResponse("image/png", "UTF-8", new ByteArrayInputStream(baos.toByteArray()));
                                    }
                                }
                            });
                        } else {
                            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            response[0] = new WebResourceResponse("image/png", "UTF-8", new ByteArrayInputStream(baos.toByteArray()));
                        }
                        // For a non-empty id, this return always happens, and the request never
                        // reaches the base client.
                        return response[0];
                    }
                }
                // The hook is called only for requests that were not replaced above, just before
                // the base client handles them.
                notifyRequest(url);
                return super.shouldInterceptRequest(view, url);
            }
        });
        // jsapi is assigned only here, at the end of init. The client callbacks above read it
        // later, at load time, once it exists.
        jsapi = new JSApi(context, this);
        addJavascriptInterface(jsapi, "JSApi");
    }

    public Context getmContext() {
        return context;
    }

    @Override
    public void destroy() {
        // The view's LISTENER_WEBVIEW registration is removed before the engine is torn down.
        MyApplication.instance.removeListener("LISTENER_WEBVIEW", this);
        super.destroy();
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // The client is stored so that the video interface can be given the same client when it is
        // registered.
        super.setWebChromeClient(client);
        chromeClient = client;
    }

    public String userAgent = "";


    public boolean showScanButton = true;

    public void takeScreenshot() {
        // Names the capture after the current time in milliseconds, for example
        // screenshot_123456.png inside ImageUtils.SCREENSHOT_DIR.
        String path = ImageUtils.SCREENSHOT_DIR + "screenshot_" + (System
                .currentTimeMillis()) + ".png";
        Intent it = new Intent(getContext(), ScreenShotActivity.class);
        it.putExtra("path", path);
        // The custom title view takes precedence. APPTITLE_VISIBLE is false only when the title
        // view in use is GONE, true when jsapi is null, and absent in every other case.
        if (jsapi != null) {
            if (jsapi.getmCustomWebTitleView() != null) {
                if (jsapi.getmCustomWebTitleView().getVisibility() == View.GONE) {
                    it.putExtra("APPTITLE_VISIBLE", false);
                }
            } else if (jsapi.getmTitleView() != null) {
                if (jsapi.getmTitleView().getVisibility() == View.GONE) {
                    it.putExtra("APPTITLE_VISIBLE", false);
                }
            }
        } else {
            it.putExtra("APPTITLE_VISIBLE", true);
        }
        // The app bar is reported visible only when the hosting context is a FragmentMainActivity.
        if (context instanceof FragmentMainActivity) {
            it.putExtra("APPBAR_VISIBLE", true);
        } else {
            it.putExtra("APPBAR_VISIBLE", false);
        }
        getContext().startActivity(it);
        // Registers the callback after the capture activity is started. The callback removes
        // itself once it fires.
        MyApplication.instance.addListener("LISTENER_SCREEN_SHOT",
                screenShotListener);
    }

    /**
     * Runs when the capture activity reports back. On success the image goes to the photo editor,
     * which finishes with its share action.
     */
    public ScreenShotCallback screenShotListener = new ScreenShotCallback() {

        @Override
        public void onCaptured(boolean success, String path) {
            // The editor starts for a result, which requires the view's context to be an Activity.
            if (success) {
                Intent it = new Intent(getContext(), PhotoEditActivity.class);
                it.putExtra("BackgroundBitmapPath", path);
                it.putExtra(
                        "finishEvent",
                        PhotoEditActivity.FinishEvent.SHARE);
                ((Activity) getContext()).startActivityForResult(it,
                        10003);
            }
            // Unregisters after success or failure alike, so each takeScreenshot call handles
            // exactly one capture result.
            MyApplication.instance.removeListener("LISTENER_SCREEN_SHOT",
                    screenShotListener);
        }
    };

    /**
     * While true, injectScripts skips all injection. This class only clears it, at the end of a
     * successful onPageFinished.
     */
    public boolean pageLoadBlocked = false;

    /**
     * 界面第一次加载完成时执行的js脚本
     */
    public final void injectScripts() {
        try {
            // Nothing is injected into a page that failed or is blocked. The checks run again on
            // every call, so a later clean load injects normally.
            if (!pageLoadBlocked && !errorOccurred) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    loadUrl("javascript:" + injectedScript);//注入js
                } else {
                    evaluateJavascript(injectedScript, null);//注入js
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    // The typeof check calls connectYixinJSBridge only if the injected script
                    // defined it, so a page without it gets false instead of a script error.
                    loadUrl("javascript:typeof connectYixinJSBridge === 'function' ? connectYixinJSBridge() : false;");//执行connectYixinJSBridge
                } else {
                    evaluateJavascript("javascript:typeof connectYixinJSBridge === 'function' ? connectYixinJSBridge() : false;", null);//执行connectYixinJSBridge
                }
                /**
                 * 向前端传入语言
                 */
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    // Sets the language again after injection, in case the page's own scripts
                    // replaced navigator.languages during load.
                    loadUrl("javascript:navigator.languages=['" + BaseActivity.getLang() + "']");
                } else {
                    evaluateJavascript("javascript:navigator.languages=['" + BaseActivity.getLang() + "']", null);
                }
            }
        } catch (Exception e) {
            Log.e(ApiVersion.TAG, e.getMessage(), e);
        }
    }

    /*
     * 页面需要允许放大、
     * 缩小操作，需加入触摸监听器
     * */

    //双指按下时的坐标
    public float touchStartX1 = 0;
    /**
     * The start coordinates are the baseline for the pinch distance. After each zoom check,
     * onTouch moves them to the latest pointer positions.
     */
    public float touchStartY1 = 0;

    public float touchStartX2 = 0;
    public float touchStartY2 = 0;

    //双指移动时的坐标
    public float touchMoveX1 = 0;
    public float touchMoveY1 = 0;

    public float touchMoveX2 = 0;
    public float touchMoveY2 = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //双手指开始操作
        switch (event.getAction()) {
            // Records the first two pointers' positions as the baseline whenever exactly two
            // pointers are down.
            case MotionEvent.ACTION_POINTER_DOWN: // 多点触摸
                if (2 == event.getPointerCount()) {
                    for (int index = 0; index < event.getPointerCount(); index++) {
                        if (index == 0) {
                            touchStartX1 = event.getX(index);
                            touchStartY1 = event.getY(index);
                        } else if (index == 1) {
                            touchStartX2 = event.getX(index);
                            touchStartY2 = event.getY(index);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with one pointer, or three or more, are ignored and returned unconsumed.
                if (2 != event.getPointerCount()) {
                    return false;
                }
                for (int index = 0; index < event.getPointerCount(); index++) {
                    if (index == 0) {
                        touchMoveX1 = event.getX(index);
                        touchMoveY1 = event.getY(index);
                    } else if (index == 1) {
                        touchMoveX2 = event.getX(index);
                        touchMoveY2 = event.getY(index);
                    }
                }
                if (event.getPointerCount() == 2) {
                    // Distance between the two fingers at the baseline and now. For example,
                    // fingers 100 apart spreading to 130 give a difference of 30, which is at
                    // least 25 and zooms in one step. A pinch from 130 to 100 zooms out.
                    float disOld = (float) Math.sqrt(Math.pow(
                            touchStartX2 - touchStartX1, 2)
                            + Math.pow(touchStartY2 - touchStartY1, 2));
                    float disNew = (float) Math.sqrt(Math.pow(
                            touchMoveX2 - touchMoveX1, 2)
                            + Math.pow(touchMoveY2 - touchMoveY1, 2));
                    Log.debug("onTouch", "disOld=" + disOld + "|disNew=" + disNew);
                    //当操作标识超过操作阀值，视为放大或缩小操作
                    if ((disNew - disOld) >= 25) {
                        // Changes of less than 25 pixels in either direction do nothing and leave
                        // the baseline in place.
                        zoomIn();
                    } else if ((disOld - disNew) >= 25) {
                        zoomOut();
                    }
                    // The baseline moves to the current positions after every two-finger move, so
                    // each further change of 25 pixels triggers another zoom step.
                    touchStartX1 = touchMoveX1;
                    touchStartY1 = touchMoveY1;

                    touchStartX2 = touchMoveX2;
                    touchStartY2 = touchMoveY2;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        // The event is never consumed, so scrolling, clicks and the WebView's own zoom keep
        // working.
        return false;
    }

    /**
     * Both are epoch milliseconds. pageStartTime is set in onPageStarted and pageFinishTime in
     * onPageFinished, and their difference is the duration that gets reported.
     */
    public long pageStartTime;
    public long pageFinishTime;


    /**
     * Called from onPageFinished for every finished page, after pageFinishedListener.
     */
    public interface ScreenshotListener {
        void onPageLoaded();
    }

    /**
     * Called from onPageStarted after the page state is reset, before the title views are updated.
     */
    public interface PageStartedListener {
        void onStarted(WebView view, String url, Bitmap favicon);
    }


    /**
     * Called from onPageFinished after the bridge injection decision for that URL.
     */
    public interface PageFinishedListener {

        void onFinished(WebView view, String url);
    }

    /**
     * onError receives failures from onReceivedError and onHttpError those from
     * onReceivedHttpError, both only after the showAllWebErrors and currentUrl filters pass.
     */
    public interface ErrorListener {
        void onError(WebView view, int errorCode,
                     String description, final String failingUrl);

        void onHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
    }

    /**
     * Builds a new confirm dialog and stores it in downloadDialog, replacing any earlier one. The
     * caller has to show it. Confirming starts a DownloadTask, and cancelling only closes the
     * dialog.
     */
    public final void startDownload(final String url, final String fileName) {
        downloadDialog = new ConfirmDialog(context);
        // The dialog's checkbox is hidden because it has no use for a download.
        downloadDialog.checkBox.setVisibility(View.GONE);
        // The tip names the file. When the background lookup failed, the name shown is empty.
        final String message = getResources().getString(R.string.webview_download_tip, fileName);
        downloadDialog.messageView.setText(message);
        downloadDialog.setConfirmButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Each confirmation starts a new task. The url and name travel as one
                        // String[] so that doInBackground can cast its argument array back.
                        DownloadTask task = new DownloadTask();
                        task.execute(new String[]{url, fileName});
                    }
                });
        downloadDialog.setCancelButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    // 拦截请求时的回调，当前不做处理
    public final void notifyRequest(String url) {
    }


    /**
     * Raw AsyncTask: doInBackground runs the download on a worker thread, and onPreExecute and
     * onPostExecute manage the spinner and the result on the UI thread.
     */
    public class DownloadTask extends AsyncTask {

        @Override
        @SuppressLint("WrongThread")
        public Object doInBackground(Object[] arg0) {

            // execute received a String[] as its whole varargs array, so arg0 is that same array,
            // with the URL at index 0 and the name at index 1.
            String url = ((String[]) arg0)[0];
            String name = ((String[]) arg0)[1];
            String filename = null;
            try {
                // An empty name is resolved here with a header request. If that also fails, the
                // empty name reaches downloadFile.
                if (TextUtils.isEmpty(name)) {
                    filename = WebViewUI.fetchFileName(url, cookie);
                } else {
                    filename = name;
                }
                // Returns the saved file name, or null on any failure. onPostExecute tells the two
                // apart.
                return WebViewUI.this.downloadFile(url, filename, cookie,
                        downloadDir);
            } catch (Exception e) {
                Log.e(e);
                return null;
            }
        }


        /**
         * Only calls the superclass. Cancelling does not dismiss the spinner, because
         * onPostExecute does not run for a cancelled task.
         */
        @Override
        public void onCancelled() {
            super.onCancelled();
        }


        @Override
        public void onPostExecute(Object result) {
            // A null result stands for every failure: network errors, a rejected name, an
            // unexpected status or a failed write.
            String filename = (String) result;
            super.onPostExecute(filename);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // All failures show the same network-timeout message.
            if (filename == null) {
                Toast.makeText(context,
                                context.getResources().getString(
                                        R.string.update_networktimeout),
                                Toast.LENGTH_SHORT).show();
            } else {
                // Rebuilds the path from downloadDir and the returned name, which matches where
                // saveStream wrote the file.
                File targetFile = new File(downloadDir, filename);
                Log.d(AppConstants.defaultError, "Path="
                        + targetFile.getAbsolutePath());
                // The success toast shows the file's absolute path.
                if (!silentDownload) {
                    String message = context.getResources().getString(
                            R.string.download_success)
                            + targetFile.getAbsolutePath();
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                try {
                    // Tries to open the downloaded file with a matching app. If no app accepts the
                    // intent, a toast says this file type cannot be opened.
                    context.startActivity(FileOpenUtil
                            .buildOpenIntent(targetFile.getAbsolutePath()));
                } catch (Exception e) {
                    Toast.makeText(context,
                                    context.getResources().getString(
                                            R.string.cant_open_suffix_file),
                                    Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The spinner is created only when none exists. It can be cancelled with the back key
            // but not by touching outside it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getResources().getString(
                        R.string.moreapp_downloading));
                progressDialog.setIndeterminate(false);
                // WebViewDismissListener runs when the spinner closes, whether the user cancelled
                // it or onPostExecute dismissed it.
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnDismissListener(new WebViewDismissListener(
                        WebViewUI.this));
                progressDialog.show();
            }
        }

        @Override
        public void onProgressUpdate(Object[] values) {
            super.onProgressUpdate((Void[]) values);
        }
    }

    /**
     * Fetches url into downloadDir/fileName and returns fileName, or null on any failure. A 302 is
     * followed by calling this method again, so the login code and cookie are applied again to the
     * new location.
     */
    public final String downloadFile(String url, String fileName,
                                     String cookieValue, String downloadDir) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            // The login code is added only for URLs that contain the keyword and point to the
            // app's own server.
            String newUrl = appendLoginCode(url);
            conn = (HttpURLConnection) new URL(newUrl).openConnection();
            // Connecting and each read may take up to 60 * 1000 = 60,000 ms before a timeout ends
            // the download with null.
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.addRequestProperty("User-Agent", userAgent);
            conn.addRequestProperty("Content-Type",
                    "text/plain;charset=UTF-8");
            // The CASTGC ticket is added only when one is set and the host belongs to the SSO
            // domain. For example, a=1 becomes a=1;CASTGC=<ticket>;Domain=<ssoDomain>.
            String sessionID = cookieValue + (TextUtils.isEmpty(AppConstants.castgc) || !isSsoHost(newUrl) ? "" : (";CASTGC=" + AppConstants.castgc + ";Domain=" + SsoTicketManager.ssoDomain));
            conn.addRequestProperty("Cookie", sessionID);
            is = conn.getInputStream();
            // The stream was opened just above. HttpURLConnection throws on error statuses, and
            // the catch turns that into null. getContentLength is -1 when the server sends no
            // length.
            int fileSize = conn.getContentLength();
            Log.d(AppConstants.defaultError, ("url:" + url));
            Log.d(AppConstants.defaultError, ("urlnew:" + newUrl));
            Log.d(AppConstants.defaultError, "fileName=" + fileName + ";filesize="
                    + fileSize + ";responsecode:"
                    + conn.getResponseCode());
            File file = null;
            File dir = null;
            dir = new File(downloadDir);
            // mkdir creates only the last folder level. saveStream later calls mkdirs on the
            // target's parent, which creates any missing levels.
            if (!dir.exists() && !dir.isDirectory()) {
                dir.mkdir();
            }
            file = new File(downloadDir, fileName);
            // A name such as ../x resolves outside the folder and is rejected before anything is
            // written.
            if (!isInsideDir(dir, file)) {
                Log.d(AppConstants.defaultError, "Invalid fileName=" + fileName);
                return null;
            }
            // An existing file with exactly the reported size is reused. For example, 2048 bytes
            // on disk with a length of 2048 returns at once. Any other size, including an unknown
            // length of -1, deletes the file and downloads it again.
            if (file.exists()) {
                if (file.length() == fileSize) {
                    Log.d(AppConstants.defaultError, "The file has already exists.");
                    return fileName;
                } else {
                    Log.d(AppConstants.defaultError, "The file has already exists, but size="
                            + file.length() + ";filesize=" + fileSize);
                    file.delete();
                }
            }
            // Only 200 saves the body and only 302 is followed. Every other status, 301 included,
            // returns null.
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                saveStream(fileName, is);
                return fileName;
            } else if (HttpURLConnection.HTTP_MOVED_TEMP == conn.getResponseCode()) {
                String location = conn
                        .getHeaderField("Location");
                // The recursive call opens its own connection. A missing Location header makes new
                // URL throw there, and that call returns null.
                return downloadFile(location, fileName, cookieValue,
                        downloadDir);
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e(e);
            return null;
        } finally {
            // The stream and the connection are released on every path, including the early
            // returns and the redirect.
            try {
                if (is != null)
                    is.close();
            } catch (Exception e) {
                Log.e(e);
            }
            try {
                if (conn != null)
                    conn.disconnect();
            } catch (Exception e) {
                Log.e(e);
            }
        }
    }

    /**
     * Writes the stream to downloadDir/fileName in 2 KB chunks. Any failure, including a name
     * outside the folder, is rethrown as a RuntimeException, which downloadFile's catch turns into
     * null.
     */
    public final void saveStream(String fileName, InputStream stream) {
        File target = new File(downloadDir, fileName);
        // Each real write turns the success toast back on for this download.
        silentDownload = false;
        FileOutputStream out = null;
        try {
            // Checks the path again so that callers other than downloadFile get the same folder
            // check.
            if (!isInsideDir(new File(downloadDir), target)) {
                Log.d(AppConstants.defaultError, "Invalid fileName=" + fileName);
                throw new IllegalArgumentException("Invalid fileName=" + fileName);
            }
            // Creates every missing parent folder before the output file is opened.
            target.getParentFile().mkdirs();
            out = new FileOutputStream(target);
            byte[] buf = new byte[1024 * 2];
            int len = 0;
            while ((len = stream.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            out.close();
        } catch (Throwable e) {
            // Wraps both IO errors and the IllegalArgumentException above, so callers see a single
            // exception type.
            Log.e(e);
            throw new RuntimeException(e);
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * True when the URL's host is the SSO domain or one of its subdomains, ignoring case and any
     * leading dot. With .example.com, a.example.com matches but badexample.com does not.
     */
    private static boolean isSsoHost(String url) throws IOException {
        String host = new URL(url).getHost().toLowerCase();
        String domain = String.valueOf(SsoTicketManager.ssoDomain).toLowerCase();
        if (domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        // An empty domain matches no host, so no ticket is sent.
        return !domain.isEmpty() && (host.equals(domain) || host.endsWith("." + domain));
    }

    // url是否指向应用自己的服务器（服务器设置给出的地址）：登录校验码、签名只发给它
    public static boolean isAppServer(String url) {
        try {
            URL target = new URL(url);
            URL server = new URL(AppConstants.HOME_URL);
            return target.getHost().equalsIgnoreCase(server.getHost())
                    && (target.getPort() < 0 ? target.getDefaultPort() : target.getPort())
                    == (server.getPort() < 0 ? server.getDefaultPort() : server.getPort());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Checks by canonical path, after .. and links are resolved, with a trailing separator so that
     * /d/Downloads2/x does not pass for the folder /d/Downloads. The folder itself also fails the
     * check.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    // 需要时在url后追加登录校验码（只对应用自己的服务器）
    public final String appendLoginCode(String url) {
        // Both conditions are required: the URL must contain the code keyword and point to the
        // app's own server. Other URLs are returned unchanged.
        if (url.indexOf(SsoTicketManager.codeUrlKeyword) >= 0 && isAppServer(url)) {
            String account = MyApplication.instance.prefHelper.getAccountId();
            if (account == null) {
                account = "";
            }
            String bindphonenumber = AccountData.getInstance().getBindphonenumber();
            String password = AccountData.getInstance().getPassword();
            // A password that already starts with {md5}, in any case, is used as it is. Any other
            // password is first digested and encoded with a {MD5} prefix. The MD5 of the combined
            // account, bound phone number, password form and codeKey becomes the code.
            String code = password.toLowerCase().startsWith("{md5}")
                    ? Md5Util.encode(BaseStringUtils.combine(account, bindphonenumber, password, AppConstants.codeKey))
                    : Md5Util.encode(BaseStringUtils.combine(account, bindphonenumber,
                    "{MD5}" + Base64Decoder.encode(Base64Util.digest(password.getBytes())), AppConstants.codeKey));
            // The separator depends on an existing query. For example, /p?x=1 gets &code=..., and
            // /p gets ?code=....
            url = url + (url.indexOf("?") > 0 ? "&" : "?") + "code=" + code;
        }
        return url;
    }

    /**
     * Opens a connection only to read headers and returns the name the platform guesses from the
     * URL, Content-Disposition and MIME type, URL-decoded. Any failure returns an empty string. It
     * is static so that background threads can call it without going through the view.
     */
    public static String fetchFileName(String url, String cookie) {
        String fileName = "";
        HttpURLConnection connection = null;
        try {
            URL urladdress = new URL(url);
            Log.debug("fileLog=====1", urladdress.toString());
            connection = (HttpURLConnection) urladdress.openConnection();
            // The page's cookie is sent when present, so the server sees the same session as the
            // WebView.
            if (!TextUtils.isEmpty(cookie)) {
                connection.setRequestProperty("Cookie", cookie);
            }
            Log.debug("fileLog=====2", connection.toString());
            connection.connect();
            String content = connection.getHeaderField("Content-Disposition");
            Log.debug("fileLog=====3", content);
            String mine = connection.getHeaderField("Content-Type");
            Log.debug("fileLog=====4", mine);
            // Only the MIME type is passed to the guess. For example, application/pdf;
            // charset=binary becomes application/pdf.
            if (mine.contains(";")) {
                int index = mine.indexOf(";");
                String mineNew = mine.substring(0, index);
                Log.debug("fileLog111=====5", mineNew);
                fileName = URLUtil.guessFileName(url, content, mineNew);
            } else {
                fileName = URLUtil.guessFileName(url, content, mine);
            }
            Log.debug("fileLog=====6", fileName);
            // Decodes percent escapes, so a%20b.pdf becomes a b.pdf.
            fileName = URLDecoder.decode(fileName);
            Log.debug("fileLog=====7", fileName);
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
            // An empty result makes the caller fall back to another lookup, as DownloadTask does
            // for an empty name.
            return "";
        } finally {
            try {
                if (connection != null) {
                    connection.disconnect();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileName;
    }

}
