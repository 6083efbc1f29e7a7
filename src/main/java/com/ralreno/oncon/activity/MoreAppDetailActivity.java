/*
 * Shows one app's details: it takes a PersonAppData from the "data" extra, fills the header (icon,
 * name, rating) and hosts two tabs in a ViewPager, an AppDetailFragment and an AppCommentFragment.
 * The install status on entry is kept, so that on leaving by the back key or the left title
 * button, finishWithResult returns RESULT_OK with the app and that old status. The caller compares
 * the two to refresh its lists. The detail fragment is given the header's developer text, rating
 * bar and progress bar so it can write to them.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.fragment.AppCommentFragment;
import com.ralreno.oncon.app.fragment.AppDetailFragment;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.widget.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;

import unnamed.MoreAppManager;

/**
 * 应用中心，应用详情
 */
public class MoreAppDetailActivity extends FragmentBaseActivity implements
		View.OnClickListener {
	public ImageView iconView;
	public TextView nameView;
	public TextView regionView;
	public RatingBar ratingBar;
	public ProgressBar progressBar;

	/**
	 * Captured in initViews before any fragment can change appData.install_status.
	 */
	public String oldInstallStatus;
	public PersonAppData appData;
	public MoreAppManager appManager;

	public ViewPager viewPager;
	public DetailPagerAdapter pagerAdapter;
	/**
	 * Resolved from the application's resources when the activity is constructed; its length sets
	 * the tab count.
	 */
	public String[] tabTitles = new String[] {
			MyApplication.instance.getResources().getString(R.string.brief),
			MyApplication.instance.getResources().getString(R.string.merchant_comment)};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appManager = new MoreAppManager(MoreAppDetailActivity.this);
		// The layout comes first, then the views, then the data: initViews reads appData, which
		// bindAppData needs, and bindAppData writes into the views found there.
		initContentView();
		initViews();
		bindAppData();
	}

	/**
	 * Sends back the same appData object, with any change the fragments made, plus the status from
	 * entry under "oldInstallStatus".
	 */
	public final void finishWithResult() {

		Bundle b = new Bundle();
		b.putString("oldInstallStatus", oldInstallStatus);
		b.putSerializable("data", appData);
		Intent data = new Intent();
		data.putExtras(b);
		this.setResult(RESULT_OK, data);
		this.finish();
	}

	public void initContentView() {
		setContentView(R.layout.activity_more_app_detail);
	}

	public void initViews() {
		// The "data" extra must be a PersonAppData; the cast and the read of install_status depend
		// on it.
		appData = (PersonAppData) getIntent().getExtras().get("data");
		oldInstallStatus = appData.install_status;

		ratingBar = (RatingBar) findViewById(R.id.appcenter_more_app_rating);

		iconView = (ImageView) findViewById(R.id.appcenter_more_app_detail_icon);
		nameView = (TextView) findViewById(R.id.appcenter_more_app_detail_name);
		regionView = (TextView) findViewById(R.id.appcenter_detail_region);
		progressBar = (ProgressBar) findViewById(R.id.downloadPB);
		
		pagerAdapter = new DetailPagerAdapter(this.getSupportFragmentManager());
		viewPager = (ViewPager) this.findViewById(R.id.pager);
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		indicator.setVisibility(View.VISIBLE);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

		});
	}

	public void bindAppData() {
		// 图标
		Bitmap logo = appManager.getLogoBitmap(appData);
		// A bitmap from MoreAppManager is used when one is available; otherwise Glide loads
		// app_logo_url, with app_default shown until it arrives.
		if (logo != null) {
			iconView.setImageBitmap(logo);
		} else {
			RequestOptions options = new RequestOptions()
					.placeholder(R.drawable.app_default);
			Glide.with(this).load(appData.app_logo_url).apply(options).into(iconView);
		}

		// 名称
		nameView.setText(appData.app_name);
		// 下载量
		String dateStr = "";
		if (!TextUtils.isEmpty(appData.download_times)) {
			dateStr = appData.download_times;
		}
		// 应用大小
		String sizeStr = "";
		if (!TextUtils.isEmpty(appData.app_size)) {
			sizeStr = appData.app_size;
		}
		if (!TextUtils.isEmpty(appData.grade)) {
			// grade is a numeric string, e.g. "3.5" sets the bar to 3.5; an empty grade leaves the
			// bar as laid out.
			float grade = Float.parseFloat(appData.grade);
			ratingBar.setRating(grade);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_TV_left_ll:
			finishWithResult();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the result is set before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return false;
	}

	public class DetailPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Caches fragments by tab position. The cache is filled both when getItem creates a
		 * fragment and when instantiateItem returns one.
		 */
		public HashMap<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();

		public DetailPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment result = fragments.get(position);
			if (result == null) {
				// Position 0 is the detail tab and any other is the comment tab; both receive
				// appData under "data".
				if (position == 0) {
					AppDetailFragment detailFragment = new AppDetailFragment();
					result = detailFragment;
					detailFragment.developerNameView = regionView;
					detailFragment.ratingBar = ratingBar;
					detailFragment.progressBar = progressBar;
				} else {
					result = new AppCommentFragment();
				}
				Bundle args = new Bundle();
				args.putSerializable("data", appData);
				result.setArguments(args);

				fragments.put(position, result);
			}
			return result;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			// A fragment restored by the fragment manager skips getItem, so the header views are
			// set here as well.
			if (item instanceof AppDetailFragment) {
				AppDetailFragment detailFragment = (AppDetailFragment) item;
				detailFragment.developerNameView = regionView;
				detailFragment.ratingBar = ratingBar;
				detailFragment.progressBar = progressBar;
			}
			fragments.put(position, (Fragment) item);
			return item;
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Upper-cased for the tab label; the modulo keeps any position within tabTitles.
			return tabTitles[position % tabTitles.length].toUpperCase();
		}
	}
}
