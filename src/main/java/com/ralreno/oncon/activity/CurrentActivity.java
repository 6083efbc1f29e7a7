/*
 * Shows the user's saved CurrentData entries as pages of grids in a horizontally paged
 * ScrollLayout, with a page number and left/right arrows. setValues runs on every onResume. It
 * reloads the entries from CurrentHelper, sizes the grid from the screen width and the root layout
 * height, rebuilds one GridView and CurrentAdapter per page, and syncs the indicator to the
 * current screen. Page changes from the ScrollLayout only update the indicator.
 */
package com.ralreno.oncon.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CurrentData;
import com.ralreno.oncon.data.db.CurrentHelper;
import com.ralreno.oncon.widget.ScrollLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.CurrentAdapter;
import unnamed.ImageUtils;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

public class CurrentActivity extends BaseActivity implements View.OnClickListener,
		ScrollLayout.PageListener {

	/**
	 * Despite its name, this is computed from the available height divided by itemHeight, so it
	 * acts as the row count per page.
	 */
	public int columnCount = 4;
	public int numColumns = 4;
	/**
	 * Item width and height in dp, used to fit columns across the screen width and rows down the
	 * root height.
	 */
	public int itemWidth = 70;
	public int itemHeight = 75;
	public ArrayList<CurrentData> dataList;
	public CurrentHelper helper;

	public DisplayMetrics metrics;

	public ScrollLayout scrollLayout;
	public TextView noDataText;
	public ImageView leftArrow;
	public ImageView rightArrow;
	public TextView pageNoText;
	public int currentPage;
	public int pageCount;

	public ArrayList<CurrentAdapter> adapters = new ArrayList<CurrentAdapter>();
	public GridView gridView;
	public RelativeLayout indicatorLayout;
	public LinearLayout rootLayout;

	/**
	 * Copied into every adapter's deleteMode. When it is true, tapping the scroll layout resets it
	 * and rebuilds the pages.
	 */
	public boolean needRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		initContentView();
		initViews();
		setListeners();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		setValues();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			finish();
		} else if (id == R.id.scrolayout) {
			if (needRefresh) {
				needRefresh = false;
				setValues();
			}
		}
	}

	@Override
	public void onPageChanged(View v, int pageIndex) {
		if (v.getId() == R.id.scrolayout) {
			updatePageIndicator(pageIndex);
		}

	}

	/**
	 * The number is hidden when there are fewer than two pages. The left arrow is hidden on the
	 * first page and the right arrow on the last. With pageCount 3 and index 2, the text shows "3"
	 * and only the left arrow is visible.
	 */
	public void updatePageIndicator(int pageIndex) {
		currentPage = pageIndex;
		if (pageCount <= 1) {
			pageNoText.setVisibility(View.GONE);
		} else {
			pageNoText.setVisibility(View.VISIBLE);
		}
		pageNoText.setText(StringBuildUtils.newBuilder("").append(currentPage + 1)
				.toString());
		if (currentPage + 1 == 1) {
			leftArrow.setVisibility(View.GONE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
		}
		if (currentPage + 1 == pageCount) {
			rightArrow.setVisibility(View.GONE);
		} else {
			rightArrow.setVisibility(View.VISIBLE);
		}
	}

	public void initContentView() {
		setContentView(R.layout.activity_current_attention);
	}

	public void initViews() {
		scrollLayout = (ScrollLayout) findViewById(R.id.scrolayout);
		noDataText = (TextView) findViewById(R.id.no_data);
		indicatorLayout = (RelativeLayout) findViewById(R.id.scrolllayout_pageno_indicator);
		leftArrow = (ImageView) findViewById(R.id.scrolllayout_pageno_indicator_left);
		rightArrow = (ImageView) findViewById(R.id.scrolllayout_pageno_indicator_right);
		pageNoText = (TextView) findViewById(R.id.scrolllayout_pageno_indicator_center);
		rootLayout = (LinearLayout) findViewById(R.id.activity_current_root);
	}

	public void setListeners() {
		scrollLayout.setPageListener(this);
	}

	public void setValues() {
		if (dataList != null) {
			dataList.clear();
			dataList = null;
		}
		if (helper == null) {
			helper = new CurrentHelper(AccountData.getInstance().getUsername());
		}
		// Without a bound phone number, the grid, the indicator and the no-data text are all
		// hidden.
		if (!BaseStringUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
			dataList = helper.findAll();
			if (dataList == null) {
				scrollLayout.setVisibility(View.GONE);
				indicatorLayout.setVisibility(View.GONE);
				noDataText.setVisibility(View.VISIBLE);
				return;
			}
			scrollLayout.setVisibility(View.VISIBLE);
			indicatorLayout.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
		} else {
			scrollLayout.setVisibility(View.GONE);
			indicatorLayout.setVisibility(View.GONE);
			noDataText.setVisibility(View.GONE);
			return;
		}

		// With a 360 dp wide screen, (360-20)/70 gives 4 columns. A root height of 400 dp gives
		// (400-24)/75 = 5 rows, and 23 items need ceil(23/20) = 2 pages. Before layout the root
		// height is 0, (0-24)/75 truncates to 0, and the fallback of 4 rows is used.
		numColumns = (ImageUtils.pxToDp(this, metrics.widthPixels) - 20)
				/ itemWidth;
		columnCount = (ImageUtils
				.pxToDp(this, rootLayout.getHeight()) - 24)
				/ itemHeight;
		columnCount = (columnCount == 0 ? 4 : columnCount);
		pageCount = (int) Math.ceil(dataList.size()
				/ (float) (columnCount * numColumns));

		// Old pages are removed only after a previous build has set gridView, so the first pass
		// skips removeAllViews.
		if (gridView != null) {
			gridView = null;
			scrollLayout.removeAllViews();
		}

		adapters.clear();
		// An empty list gives pageCount 0 and adds no grids, but the indicator is still updated.
		for (int i = 0; i < pageCount; i++) {
			gridView = new GridView(this);
			CurrentAdapter adapter = new CurrentAdapter(this, dataList, i,
					columnCount, numColumns);
			adapter.deleteMode = needRefresh;
			adapters.add(adapter);
			gridView.setAdapter(adapter);
			gridView.setNumColumns(numColumns);
			gridView.setHorizontalSpacing(10);
			gridView.setVerticalSpacing(10);
			gridView.setFocusable(true);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			scrollLayout.addView(gridView);
		}
		// Keeps the indicator in step with whichever screen the ScrollLayout reports after the
		// rebuild.
		updatePageIndicator(scrollLayout.getCurScreen());
	}

}
