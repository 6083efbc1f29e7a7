/*
 * Shows the locally stored public accounts as horizontal pages of grids inside a ScrollLayout,
 * with a page number and left/right arrows underneath. onCreate wires the controller, layout,
 * views and listeners, then posts message 1, whose handler calls setValues; the sync callbacks
 * onResult, onWarning and onAccountInfo post the same message, so every update rebuilds all pages.
 * setValues creates one empty grid per page and loads only the current one, and later pages are
 * loaded when ScrollLayout reports onPageLoad. The adapters list is filled as pages load and is
 * scanned on touch to hide open item popups.
 */
package com.ralreno.oncon.activity.publicaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.widget.ScrollLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.ErrorReporter;
import unnamed.PublicAccountCallback;
import unnamed.PublicAccountGridAdapter;
import unnamed.PublicAccountManager;
import unnamed.StringBuildUtils;

/**
 * 
 * 公众号中心列表activity 
 *         
 */
public class MyPublicAccountListActivity extends BaseActivity implements
        ScrollLayout.PageDataListener, ScrollLayout.PageListener, PublicAccountCallback, View.OnTouchListener {

    /**
     * Created first in onCreate because setValues reads the account list through its helper.
     */
    public PublicAccountManager controller;
    public PublicAccountGridView gridView;
    /**
     * One adapter per loaded page. AdapterBindRunnable adds to it, setValues clears it on each
     * rebuild, and onTouch walks it.
     */
    public ArrayList<PublicAccountGridAdapter> adapters = new ArrayList<PublicAccountGridAdapter>();
    public ArrayList<PublicAccountData> accountList = new ArrayList<PublicAccountData>();
    /**
     * Index i holds the grid added as screen i of scrollLayout, so a screen number from
     * ScrollLayout can be used directly as an index here.
     */
    public ArrayList<PublicAccountGridView> gridViews = new ArrayList<PublicAccountGridView>();
    public ScrollLayout scrollLayout;// 用于展示GridView
    /**
     * Number of grid pages, rounded up from the account count; 0 when there are no accounts.
     */
    public int pageCount;
    public int currentPage;
    public ImageView leftIndicator, rightIndicator;//底部左右的箭头
    public RelativeLayout pageNoLayout;
    public TextView pageNoText;// 底部页数指示器
    public TextView noDataView;

    public void initContentView() {
        setContentView(R.layout.public_account_list);
    }

    public void initController() {
        controller = new PublicAccountManager(this);
    }

    public void initViews() {
        scrollLayout = (ScrollLayout) findViewById(R.id.scrolayout);
        leftIndicator = (ImageView) findViewById(R.id.scrolllayout_pageno_indicator_left);
        rightIndicator = (ImageView) findViewById(R.id.scrolllayout_pageno_indicator_right);
        pageNoText = (TextView) findViewById(R.id.scrolllayout_pageno_indicator_center);
        noDataView = (TextView) findViewById(R.id.no_data);
        pageNoLayout = (RelativeLayout) findViewById(R.id.scrolllayout_pageno_indicator);
    }

    public void setListeners() {
        scrollLayout.setPageListener(this);
        scrollLayout.setPageDataListener(this);
        // Registered under this key so sync callbacks reach this activity; onDestroy removes it
        // with the same key.
        MyApplication.instance.addListener("LISTENER_PUBLIC_ACCOUNT_SYN",
                this);
    }

    public void setValues() {
 
        // Replaces the whole list; a null or empty result takes the no-data branch below.
        accountList = controller.getHelper().findAll();

        if (accountList != null && accountList.size() != 0) {
            noDataView.setVisibility(View.GONE);
            scrollLayout.setVisibility(View.VISIBLE);
            pageNoLayout.setVisibility(View.VISIBLE);
            
            // This grid only supplies pageSize for the page count. For example, with a pageSize of
            // 8, 10 accounts give 10 / 8 = 1 plus 1 for the remainder of 2, so 2 pages; 16
            // accounts give exactly 2.
            gridView = new PublicAccountGridView(MyPublicAccountListActivity.this);
            pageCount = accountList.size() / gridView.pageSize + (accountList.size() % gridView.pageSize > 0 ? 1: 0);
            if (gridView != null) {
                // Old pages are removed so a repeated sync does not stack a second set of pages.
                scrollLayout.removeAllViews();
            }
            // Both lists restart empty so their indices line up with the pages rebuilt below.
            adapters.clear();
            gridViews.clear();
            for (int i = 0; i < pageCount; i++) {
                gridView = new PublicAccountGridView(
                        MyPublicAccountListActivity.this);
                // Every page gets the touch listener, so touching any grid hides open popups.
                gridView.setOnTouchListener(this);
                gridViews.add(gridView);
                scrollLayout.addView(gridView); // 添加一页
            }

            // 首次上来只加载当前页
            loadGridPage(
                    scrollLayout.getCurScreen() >= pageCount - 1 ? pageCount - 1
                            : scrollLayout.getCurScreen(), gridViews
                            .get(scrollLayout.getCurScreen() >= pageCount - 1 ? pageCount - 1
                                    : scrollLayout.getCurScreen()));
            // If the list shrank below the current screen, it is clamped to the last page. For
            // example, on screen 3 with 2 pages now, page 1 is loaded and the view snaps to screen
            // 1.
            if (scrollLayout.getCurScreen() >= pageCount - 1) {
                scrollLayout.snapToScreen(pageCount - 1);
            }
            updatePageIndicator(scrollLayout.getCurScreen());
        } else {
            // A null or empty list hides the pager and shows the no-data text.
            noDataView.setVisibility(View.VISIBLE);
            scrollLayout.setVisibility(View.GONE);
            pageNoLayout.setVisibility(View.GONE);
        }

    }

    /**
     * A grid without an adapter is built on a worker thread by AdapterLoaderRunnable behind a
     * progress dialog, which AdapterBindRunnable hides once it attaches the adapter. The dialog is
     * skipped while the activity is finishing.
     */
    public final void loadGridPage(final int page,
            final PublicAccountGridView gridView) {
        if (gridView.getAdapter() == null) {
            if (!isFinishing()) {
                showProgressDialog(R.string.wait, false);
            }
            new Thread(new AdapterLoaderRunnable(this, page, gridView))
                    .start();
        } else {
            // 已经加载过的,只要通知显示变化即可
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // For a page that is already loaded, the same adapter is set again on the UI
                    // thread to refresh the grid.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gridView.setAdapter(gridView.getAdapter());
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void onPageChanged(View view, int whichScreen) {
        if (view.getId() == R.id.scrolayout) { // 翻页
            updatePageIndicator(whichScreen);
        }

    }

    /**
     * whichScreen indexes gridViews directly, so it must be below pageCount.
     */
    @Override
    public void onPageLoad(View view, int whichScreen) {
        if (view.getId() == R.id.scrolayout) { // 数据加载
            loadGridPage(whichScreen, gridViews.get(whichScreen));
        }
    }

    /**
     * For example, with 3 pages, index 0 shows "1" with only the right arrow, and index 2 shows
     * "3" with only the left arrow. With a single page, the number and both arrows are hidden.
     */
    public final void updatePageIndicator(int index) {
        currentPage = index;
        // 设置分页
        if (pageCount <= 1) {
            pageNoText.setVisibility(View.GONE);
        } else {
            pageNoText.setVisibility(View.VISIBLE);
        }
        // The label is 1-based, while currentPage is 0-based.
        pageNoText.setText(StringBuildUtils.newBuilder("").append(currentPage + 1).toString());

        // 第一页 左箭头隐藏
        if (currentPage + 1 == 1) {
            leftIndicator.setVisibility(ImageView.GONE);
        } else {
            leftIndicator.setVisibility(ImageView.VISIBLE);
        }
        // 最后一页 右箭头隐藏
        if (currentPage + 1 == pageCount) {
            rightIndicator.setVisibility(ImageView.GONE);
        } else {
            rightIndicator.setVisibility(ImageView.VISIBLE);
        }

    }

    // ==============================网络请求以及响应回来的逻辑处理===============================
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The left title button closes the screen and the right one opens the full account list,
        // each reporting its event first.
        if (id == R.id.common_title_TV_left) {
            ErrorReporter.reportEvent(getApplicationContext(), 250025, null, null);
            finish();
        } else if (id == R.id.common_title_TV_right) {
            ErrorReporter.reportEvent(getApplicationContext(), 250024, null, null);
            startActivity(new Intent(MyPublicAccountListActivity.this, PublicAccountListActivity.class));
        }
    }

    @Override
    public void onResult(ApiResult result) {
        // Any sync result triggers a full rebuild through the handler, not an incremental update.
        handler.sendEmptyMessage(1);
    }

    /**
     * A failure leaves the current pages as they are.
     */
    @Override
    public void onFailed(String warning) {

    }

    @Override
    public void onWarning(String err_code) {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onAccountInfo(PublicAccountData info) {
        handler.sendEmptyMessage(1);
    }

    /**
     * The controller comes first because setValues needs it. Listeners come after initViews
     * because they use scrollLayout. The first setValues is posted to run after onCreate returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
        initContentView();
        initViews();
        setListeners();
        handler.sendEmptyMessage(1);
    }

    public ActivityHandler handler = new ActivityHandler(this);

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity alive. A
     * message arriving after collection is dropped.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<MyPublicAccountListActivity> activityRef;

        public ActivityHandler(MyPublicAccountListActivity activity) {
            this.activityRef = new WeakReference<MyPublicAccountListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyPublicAccountListActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    activity.setValues();
                    break;
                default:

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.instance.removeListener("LISTENER_PUBLIC_ACCOUNT_SYN",
                this);
    }

    
    @Override
    public void onResume() {
        super.onResume();
        ErrorReporter.reportPage("/Contacts/PublicAccount");
        
    }

    /**
     * Hides every visible item popup in every loaded page, then returns false so the grid still
     * receives the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (adapters != null && adapters.size() > 0) {
            for (PublicAccountGridAdapter adapter : adapters) {
                for (PublicAccountGridAdapter.GridItemHolder holder : adapter.holders) {
                    if (holder.popupView.getVisibility() == View.VISIBLE) {
                        holder.popupView.setVisibility(View.GONE);
                    }
                }
            }
        }
        return false;
    }

}
