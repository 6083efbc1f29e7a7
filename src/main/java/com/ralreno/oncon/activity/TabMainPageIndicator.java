/*
 * A horizontal scrolling tab strip bound to a ViewPager. setViewPager registers the strip as the
 * pager's page change listener and builds one TabItemView per adapter page, taking each page's
 * TabInfo from the main activity's adapter. Selection flows both ways: a tab click sets the
 * pager's page, and onPageSelected calls setCurrentItem. setCurrentItem marks the matching child
 * selected and posts a ScrollToTabRunnable to scroll it into view. Pager events are also passed on
 * to an optional outer listener. configureTab fills a TabInfo's layout, icon and text resources
 * from a button's type, web tag or code. setCurrentItem throws until a pager is bound.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppHelper;
import unnamed.AppConstants;
import unnamed.ButtonItem;
import unnamed.IndicatorPagerAdapter;
import unnamed.PagerIndicator;
import unnamed.ScrollToTabRunnable;
import unnamed.SkinInflaterFactory;
import unnamed.SkinManager;
import unnamed.StringIntPair;
import unnamed.StringBuildUtils;
import unnamed.TabContainer;
import unnamed.TabInfo;

public class TabMainPageIndicator extends HorizontalScrollView implements PagerIndicator {

	/**
	 * The outer listener that receives forwarded pager events, since this view itself takes the
	 * pager's single listener slot.
	 */
	public ViewPager.OnPageChangeListener pageChangeListener;
	/**
	 * Holds the tab views in page order: child i stands for page i.
	 */
	public final TabContainer tabContainer;

	public ViewPager viewPager;
	/**
	 * Last index passed to setCurrentItem. onMeasure reapplies it after a width change, and
	 * refreshTabs keeps it across a rebuild.
	 */
	public int currentItem;
	public ReselectedListener reselectedListener;

	/**
	 * The most recently posted scroll task. It is kept so it can be cancelled before a newer one,
	 * removed on detach and posted again on attach.
	 */
	public Runnable scrollRunnable;

	public TabMainPageIndicator(Context context) {
		this(context, null);
	}

	/**
	 * One listener is shared by every tab. It reads the clicked tab's index and TabInfo from the
	 * TabItemView.
	 */
	public final OnClickListener tabClickListener = new OnClickListener() {
		public void onClick(View v) {
			TabItemView tabItem = (TabItemView)v;
			// When not logged in, the tab is not guestAllowed and the user is a guest, the tab
			// does not switch. An AppHelper.newClassIntent intent is started instead, after a
			// FragmentMainActivity host has handled its current extras.
			if (!AppConstants.loggedIn && !tabItem.tabInfo.guestAllowed
					&& StringBuildUtils.isGuest()) {
				Intent intent = AppHelper.newClassIntent(getContext());
				if (getContext() instanceof FragmentMainActivity) {
					FragmentMainActivity activity = (FragmentMainActivity)getContext();
					activity.handleIntentExtras(activity.getIntent().getExtras());
				}
				getContext().startActivity(intent);
				return;
			}

			// Read before any change, so the old and new indexes can be compared below.
			final int oldSelected = viewPager.getCurrentItem();
			final int newSelected = tabItem.tabIndex;
			// tabs with their own click handler keep the current page
			if (tabItem.tabInfo.clickListener != null ){
				viewPager.setCurrentItem(oldSelected);
				// The tab's own handler runs after the pager has been set back to the old page.
				tabItem.tabInfo.clickListener.onClick(v);
			} else {
				viewPager.setCurrentItem(newSelected);
			}
			if (oldSelected == newSelected) {
				ReselectedListener listener = reselectedListener;
			}

		}
	};

	public TabMainPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);

		// The container is the scroll view's single child. Its wrap_content width lets it grow
		// wider than the strip and scroll.
		tabContainer = new TabContainer(context, R.attr.vpiTabPageIndicatorStyle);
		addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setOnTabReselectedListener(ReselectedListener listener) {
	}

	public interface ReselectedListener {
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// onDetachedFromWindow removes any pending scroll, so reattaching posts it again to finish
		// scrolling to the selected tab.
		if (scrollRunnable != null) {
			post(scrollRunnable);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an EXACTLY width, fillViewport stretches the container to at least the strip's
		// width, so the weighted tabs share the full width.
		final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);

		final int childCount = tabContainer.getChildCount();
		if (childCount > 1
				&& (widthMode == MeasureSpec.EXACTLY || widthMode == View.MeasureSpec.AT_MOST)) {
			if (childCount > 2) {
				final int width = MeasureSpec.getSize(widthMeasureSpec);
			} else {
				final int width = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		}

		// The width is captured before and after measuring to tell whether the strip changed size.
		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();

		if (lockedExpanded && oldWidth != newWidth) {
			// Recenter the tab display if we're at a new (scrollable) size.
			setCurrentItem(currentItem);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Tab selection is updated before the outer listener hears about the new page.
		setCurrentItem(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		// Stored before the pager is moved, so later remeasures and rebuilds reselect this index.
		currentItem = item;
		viewPager.setCurrentItem(item);

		int tabCount = tabContainer.getChildCount();
		// Every child gets its selected state set. Only the matching index posts a scroll, so an
		// out-of-range item such as -1 selects nothing and scrolls nowhere.
		for (int i = 0; i < tabCount; i++) {
			View child = tabContainer.getChildAt(i);
			boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (isSelected) {
				View selectedChild = tabContainer.getChildAt(item);
				if (scrollRunnable != null) {
					// The pending scroll is cancelled so that only the latest selection scrolls
					// into view.
					removeCallbacks(scrollRunnable);
				}
				scrollRunnable = new ScrollToTabRunnable(this, selectedChild);
				post(scrollRunnable);
			}
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	public void setViewPager(ViewPager view) {
		// Binding the same pager again is a no-op and does not rebuild the tabs.
		if (this.viewPager == view) {
			return;
		}
		if (this.viewPager != null) {
			this.viewPager.setOnPageChangeListener(null);
		}
		// A pager without an adapter throws here; by then the previous pager's listener has
		// already been cleared.
		final PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		this.viewPager = view;
		// This takes the pager's only listener slot, so outside code gets page events through
		// setOnPageChangeListener on this view.
		view.setOnPageChangeListener(this);
		refreshTabs();
	}

	public void refreshTabs() {
		// Tabs are rebuilt from scratch each time, so earlier TabItemViews and their state are
		// dropped.
		tabContainer.removeAllViews();

		final PagerAdapter adapter = viewPager.getAdapter();
		final IndicatorPagerAdapter iAdapter = adapter instanceof IndicatorPagerAdapter ? (IndicatorPagerAdapter)adapter : null;
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Each TabInfo is looked up by page index, so the adapter must be a
			// FragmentMainActivity.TabPagerAdapter and its activity's tabItems must have at least
			// count entries.
			TabInfo tabInfo = ((FragmentMainActivity.TabPagerAdapter) iAdapter).activity.tabItems.get(i);
			final TabItemView tabItem = new TabItemView(getContext());
			tabItem.tabIndex = i;
			int layoutID = tabInfo.layoutId;
			// The TabInfo layout is inflated into the TabItemView itself, which becomes the
			// layout's parent.
			LayoutInflater.from(tabItem.getContext()).inflate(layoutID, tabItem);
			tabItem.setTag(tabInfo.tag);
			tabItem.tabInfo = tabInfo;
			tabItem.setFocusable(true);

			// tv may be missing and is null-checked. iv is used without a check inside the skin
			// branch, so layouts used there must contain tab_iv.
			TextView tv = tabItem.findViewById(R.id.tab_tv);
			ImageView iv = tabItem.findViewById(R.id.tab_iv);

			// An empty title keeps whatever text the inflated layout provides.
			if (!TextUtils.isEmpty(tabInfo.title) && tv != null) {
				tv.setText(tabInfo.title);
			}

			tabItem.setOnClickListener(tabClickListener);

			// register the tab icon and text with the skin factory
			if (getContext() instanceof FragmentMainActivity) {
				FragmentMainActivity activity = (FragmentMainActivity) getContext();
				SkinInflaterFactory mSkinInflaterFactory = activity.mSkinInflaterFactory;
				List<StringIntPair> attrs = new ArrayList<>();
				// The current skin's drawable is set directly, and the attribute name and resource
				// id pairs are handed to the activity's skin factory for the icon and the text.
				attrs.add(new StringIntPair("src", tabInfo.iconResId));
				iv.setImageDrawable(SkinManager.getInstance().getDrawable2(tabInfo.iconResId));
				mSkinInflaterFactory.applySkinAttrs(getContext(), iv, attrs);

				attrs = new ArrayList<>();
				attrs.add(new StringIntPair("text", tabInfo.textResId));
				attrs.add(new StringIntPair("textColor", tabInfo.textColorResId));
				if (tv != null) {
					tv.setTextColor(SkinManager.getInstance().getColorStateList2(tabInfo.textColorResId));
				} else {
					Log.print("TAG", "tv ======== null");
				}
				mSkinInflaterFactory.applySkinAttrs(getContext(), tv, attrs);
			}

			// Equal weights split the container width evenly among the tabs.
			tabContainer.addView(tabItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
		}
		// The previous selection survives a rebuild. An index at or above count is moved to the
		// last tab, e.g. currentItem 5 with count 3 becomes 2.
		int newSelected = currentItem;
		if (newSelected >= count) {
			newSelected = count - 1;
		}
		setCurrentItem(newSelected);
		// A new layout is requested because the set of children has changed.
		requestLayout();
	}

	/**
	 * A tab view that carries its page index and TabInfo for the shared click listener.
	 */
	public class TabItemView extends LinearLayout {

		public int tabIndex;
		public TabInfo tabInfo;

		public TabItemView(Context context) {
			super(context);
		}
	}

	/**
	 * Button types link, webapp, weexlink and weexapp choose resources by webTag and fall back to
	 * the generic web tab. All other buttons choose by exact code match, and both me codes
	 * delegate to setupMeTab.
	 */
	public void configureTab(ButtonItem button, TabInfo tabInfo) {
		String buttonCode = button.code;
		if ("link".equals(button.type) || "webapp".equals(button.type)
				|| "weexlink".equals(button.type) || "weexapp".equals(button.type)) {
			if ("web2".equals(button.webTag)) {
				tabInfo.layoutId = R.layout.tab_main_indicator_web2;
				tabInfo.iconResId = R.drawable.home_radio_button_tab_web2;
				tabInfo.textResId = R.string.web2;
			} else if ("web3".equals(button.webTag)) {
				tabInfo.layoutId = R.layout.tab_main_indicator_web3;
				tabInfo.iconResId = R.drawable.home_radio_button_tab_web3;
				tabInfo.textResId = R.string.web3;
			} else if ("web4".equals(button.webTag)) {
				tabInfo.layoutId = R.layout.tab_main_indicator_web4;
				tabInfo.iconResId = R.drawable.home_radio_button_tab_web4;
				tabInfo.textResId = R.string.web4;
			} else if ("web5".equals(button.webTag)) {
				tabInfo.layoutId = R.layout.tab_main_indicator_web5;
				tabInfo.iconResId = R.drawable.home_radio_button_tab_web5;
				tabInfo.textResId = R.string.web5;
			} else {
				tabInfo.layoutId = R.layout.tab_main_indicator5;
				tabInfo.iconResId = R.drawable.home_radio_button_tab5;
				tabInfo.textResId = R.string.web;
			}
		} else {
			if ("oncon:community".equals(buttonCode)) {
				// 企业通讯录
				tabInfo.layoutId = R.layout.tab_main_indicator1;
				tabInfo.iconResId = R.drawable.home_radio_button_tab1;
				tabInfo.textResId = R.string.tab_organization;
			} else if ("oncon:mesage".equals(buttonCode)) {
				// 消息
				tabInfo.layoutId = R.layout.tab_main_indicator2;
				tabInfo.iconResId = R.drawable.home_radio_button_tab2;
				tabInfo.textResId = R.string.message;
			} else if ("oncon:appstore".equals(buttonCode)) {
				// 好应用
				tabInfo.layoutId = R.layout.tab_main_indicator3;
				tabInfo.iconResId = R.drawable.home_radio_button_tab3;
				tabInfo.textResId = R.string.appstore;
			} else if ("oncon:me".equals(buttonCode)) {
				// 我
				tabInfo.setupMeTab();
			} else if ("oncon:service".equals(buttonCode)) {
				// 服务号
				tabInfo.layoutId = R.layout.tab_main_indicator6;
				tabInfo.iconResId = R.drawable.home_radio_button_tab6;
				tabInfo.textResId = R.string.service;
			} else if ("oncon:trip".equals(buttonCode)) {
				// 旅游
				tabInfo.layoutId = R.layout.tab_main_indicator_lyg_trip;
				tabInfo.iconResId = R.drawable.home_radio_button_lyg_trip;
				tabInfo.textResId = R.string.trip;
			} else if ("oncon:myyule_find".equals(buttonCode)) {
				// 发现
				tabInfo.layoutId = R.layout.tab_main_indicator_myyule_find;
				tabInfo.iconResId = R.drawable.home_radio_button_tabfind;
				tabInfo.textResId = R.string.tab_myyule_title;
			} else if ("oncon:myyule_me".equals(buttonCode)) {
				// Same setup as "oncon:me".
				tabInfo.setupMeTab();
			} else if ("oncon:myyule_publish".equals(buttonCode)) {
				tabInfo.layoutId = R.layout.tab_main_indicator_myyule_publish;
				tabInfo.iconResId = R.drawable.home_radio_button_tabpublish;
				tabInfo.textResId = R.string.web5;
			} else if ("oncon:myyule_activity".equals(buttonCode)) {
				// 活动
				tabInfo.layoutId = R.layout.tab_main_indicator_myyule_activity;
				tabInfo.iconResId = R.drawable.home_radio_button_tabactivity;
				tabInfo.textResId = R.string.myyule_activity;
			} else if ("oncon:myyule_issue".equals(buttonCode)) {
				// 发布
				tabInfo.layoutId = R.layout.tab_main_indicator_myyule_issue;
				tabInfo.iconResId = R.drawable.home_radio_button_tabissue;
				tabInfo.textResId = R.string.myyule_issue;
			} else if ("oncon:confmng".equals(buttonCode)) {
				// 会议
				tabInfo.layoutId = R.layout.tab_main_indicator_confmng;
				tabInfo.iconResId = R.drawable.home_radio_button_tab3;
				tabInfo.textResId = R.string.confmng;
			} else if ("oncon:myyule_user_center".equals(buttonCode)) {
				// 我
				tabInfo.layoutId = R.layout.tab_main_indicator_myyule_user_center;
				tabInfo.iconResId = R.drawable.home_radio_button_tab4;
				tabInfo.textResId = R.string.web;
			} else if ("oncon:home".equals(buttonCode)) {
				// 首页
				tabInfo.layoutId = R.layout.tab_main_indicator_home;
				tabInfo.iconResId = R.drawable.home_radio_button_home;
				tabInfo.textResId = R.string.home;
			} else if ("oncon:recreation".equals(buttonCode)) {
				// 休闲娱乐
				tabInfo.layoutId = R.layout.tab_main_indicator_web2;
				tabInfo.iconResId = R.drawable.home_radio_button_tab_web2;//休闲娱乐的图标
				tabInfo.textResId = R.string.web2;
			}
		}
	}

}
