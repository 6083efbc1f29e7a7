/*
 * Shows a news article in a MyWebView and offers sharing, reporting and a popup of extra actions.
 * onCreate loads the URL and title from the Intent and hands the article's metadata to the
 * ShareMenuController singleton, which onDestroy clears. A back press first closes any full-screen
 * video view, then steps back through web history, and only then leaves the activity. Results for
 * request 10003 reopen the share dialog with an image; other results go to the web view's upload
 * handling. Pause, resume and saved state are passed through to the web view.
 */
package com.ralreno.oncon.app.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.webview.MyWebView;

import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.NewsMenuClickListener;
import unnamed.NewsMorePopup;
import unnamed.ShareMenuController;

/**
 * 新闻详情界面
 */
public class IMNewsDetailActivity extends BaseActivity {
    public MyWebView webView;
    public LinearLayout topLayout;

    public String newsUrl;
    public String newsTitle;

    public String msgId;
    public String brief;
    public String pubAccount;
    public String author;
    public String imageUrl;

    public TitleView titleView;

    public boolean isSend = false;

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 10003 with RESULT_OK, data must be non-null because its
        // BackgroundBitmapPath extra is read directly.
        if (Activity.RESULT_OK == resultCode
                && 10003 == requestCode) {
            // The flag is cleared on the shared controller before the image share dialog is built
            // and the popup is shown.
            ShareMenuController.getInstance(IMNewsDetailActivity.this)
                    .showLastItem = false;
            ShareMenuController
                    .getInstance(this)
                    .showImageShareDialog(
                            IMNewsDetailActivity.this.findViewById(R.id.topLayout),
                            data.getStringExtra("BackgroundBitmapPath"));
            ShareMenuController.getInstance(this).showPopup();
        } else {
            // Any other result, including a cancelled 10003, is treated as a file-upload result by
            // the web view.
            webView.onUploadResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        // 点击返回仅仅在 webview中回退上一页
        boolean isFinsh = true;
        // When a full-screen video view was open, closing it uses up this back press.
        if (webView.chromeClient.hideCustomViewIfShowing()) {
            isFinsh = false;
        }
        // 当有视频播放时，点击后退会取消
        if (isFinsh) {
            if (webView.canGoBack()) {
                webView.handleBack();
            } else {
                super.onBackPressed();
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            onBackPressed();
        } else if (id == R.id.common_title_TV_left2) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            // The more-actions popup is rebuilt on each press and anchored to topLayout, with its
            // menu actions handled by a NewsMenuClickListener.
            NewsMorePopup popupMenu = new NewsMorePopup(
                    IMNewsDetailActivity.this);
            popupMenu.setOnMenuClickListener(new NewsMenuClickListener(this, popupMenu));
            popupMenu.show(topLayout);
        }
    }

    public IMNewsDetailActivity() {
        // The Handler binds to the looper of the thread running the constructor and reacts only to
        // messages with what == 1.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 1) {
                    return;
                }

                ApiResult res = (ApiResult) msg.obj;

                if (res != null) {
                    String str = "";

                    // A missing status counts as failure; status "0" is success; any other status
                    // shows the server message, or the failure text if it is empty. For example,
                    // status "2" with an empty message shows the report text followed by the fail
                    // text.
                    if (TextUtils.isEmpty(res.status)) {
                        str = getString(R.string.report_this_content)
                                + getString(R.string.fail);
                    } else {
                        if (res.status.equals("0")) {
                            str = getString(R.string.report_this_content)
                                    + getString(R.string.success);
                        } else {
                            if (TextUtils.isEmpty(res.message)) {
                                str = getString(R.string.report_this_content)
                                        + getString(R.string.fail);
                            } else {
                                str = res.message;
                            }
                        }
                    }

                    toastToMessage(str);
                }
            }
        };
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Portrait is locked unless rotation is allowed app-wide.
        if (!AppConstants.allowRotation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        titleView = (TitleView) findViewById(R.id.title);
        webView = (MyWebView) findViewById(R.id.webview);
        webView.setTitleV(titleView);
        // Pull-to-refresh is enabled only in the all-page refresh mode and disabled in every other
        // mode.
        if (AppConstants.refreshMode == AppConstants.RefreshMode.ALL_PAGE_REFRESH) {
            webView.pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            webView.pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        topLayout = (LinearLayout) findViewById(R.id.topLayout);

        // A missing extra gives an empty URL. Any exception while loading is swallowed, so the
        // screen still opens.
        try {
            newsUrl = getIntent().hasExtra("key_news_url") ? getIntent()
                    .getStringExtra("key_news_url") : "";
            webView.webView.loadUrl(newsUrl);
        } catch (Exception e) {

        }
        try {
            newsTitle = getIntent().hasExtra("key_news_title") ? getIntent()
                    .getStringExtra("key_news_title") : "";
            titleView.setTitle(newsTitle);
        } catch (Exception e) {

        }
        msgId = getIntent().hasExtra("msgId") ? getIntent().getStringExtra(
                "msgId") : "";
        brief = getIntent().hasExtra("brief") ? getIntent().getStringExtra(
                "brief") : "";
        pubAccount = getIntent().hasExtra("pub_account") ? getIntent()
                .getStringExtra("pub_account") : "";
        author = getIntent().hasExtra("author") ? getIntent().getStringExtra(
                "author") : "";
        imageUrl = getIntent().hasExtra("image_url") ? getIntent()
                .getStringExtra("image_url") : "";
        isSend = getIntent().getBooleanExtra("isSend", false);
        // When there is no title, the brief is used as the share title. The values read above must
        // be set before this call because they are passed here.
        ShareMenuController.getInstance(this).showShareDialog(findViewById(R.id.topLayout), msgId, TextUtils.isEmpty(newsTitle) ? brief : newsTitle, brief, pubAccount, author, newsUrl, imageUrl, isSend, 13);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulling the static instance makes the next getInstance call build a fresh controller for
        // the next activity instead of reusing this one.
        ShareMenuController.instance = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The web view is paused with the activity and resumed in onResume, so the two calls stay
        // paired.
        webView.pauseWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeWebView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 屏幕切换时webview调用保存当前状态，实现状态恢复。
        webView.webView.saveState(outState);
    }

}
