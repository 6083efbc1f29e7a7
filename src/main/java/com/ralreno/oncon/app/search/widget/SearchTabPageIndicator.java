/*
 * Horizontally scrolling strip of text tabs kept in step with a ViewPager. setViewPager makes the
 * strip the pager's page-change listener and builds one tab per adapter page. Page selections from
 * the pager and taps on tabs both end in setCurrentItem, which marks the matching tab selected and
 * posts a TabScrollRunnable for it. The pending runnable is shared state: each new selection
 * cancels the previous one, and attach and detach re-post or drop it. Page events go to an
 * optional external listener after the strip updates itself, and tab widths are capped during
 * measurement through maxTabWidth.
 */
package com.ralreno.oncon.app.search.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralreno.oncon.R;

import unnamed.PageChangeListener;
import unnamed.IndicatorPagerAdapter;
import unnamed.TabScrollRunnable;
import unnamed.TabContainer;

public class SearchTabPageIndicator extends HorizontalScrollView implements PageChangeListener {

    /** Title text used when no title is provided by the adapter. */
    public static final CharSequence EMPTY_TITLE = "";


    /**
     * Interface for a callback when the selected tab has been reselected.
     */
    public interface OnTabReselectedListener {
    }

    /**
     * Latest pending scroll-to-tab task; it is replaced on each selection, so at most one is
     * queued.
     */
    public Runnable tabSelectRunnable;

    /**
     * Holds one TabView per page in page order, so child index equals page index.
     */
    public final TabContainer tabLayout;

    public ViewPager viewPager;
    /**
     * External listener that gets every page event after this strip handles it; may be null.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Width cap in pixels for each TabView, recomputed in onMeasure; -1 turns the cap off.
     */
    public int maxTabWidth;
    /**
     * Last selected page, kept across populateTabs so a rebuild keeps the selection while it is
     * still in range.
     */
    public int selectedIndex;

    public SearchTabPageIndicator(Context context) {
        this(context, null);
    }

    public SearchTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        tabLayout = new TabContainer(context, R.attr.vpiTabPageIndicatorStyle);
        // The container wraps its content horizontally, so tabs wider than this view make it
        // scroll.
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
    }

    /**
     * Rebuilds all tabs from the pager's adapter; setViewPager must have set viewPager first.
     */
    public void populateTabs() {
        tabLayout.removeAllViews();

        PagerAdapter adapter = viewPager.getAdapter();
        IndicatorPagerAdapter titledAdapter = null;
        if (adapter instanceof IndicatorPagerAdapter) {
            titledAdapter = (IndicatorPagerAdapter) adapter;
        }

        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // Null titles become empty text so every tab gets a value.
            if (title == null) title = EMPTY_TITLE;

            TabView tabView;
            tabView = new TabView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.index = i;
            tabView.setFocusable(true);
            tabView.setOnClickListener(tabClickListener);
            tabView.setTextColor(getResources().getColorStateList(R.color.app_search_tab_text_color));
            tabView.setText(title);
            tabView.setBackgroundResource(R.drawable.app_search_bar_bg);

            // Each tab starts with a fixed width from resources; TabView may shrink it to
            // maxTabWidth.
            tabLayout.addView(tabView, new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.app_search_tab_item_w), ViewGroup.LayoutParams.MATCH_PARENT));

        }
        // An index at or above count is pulled back to the last tab. For example, with 5 pages and
        // index 7 it becomes 4.
        if (selectedIndex >= count) {
            // With zero pages this gives -1, so setCurrentItem marks no tab selected.
            selectedIndex = count - 1;
        }
        setCurrentItem(selectedIndex);
        requestLayout();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (tabSelectRunnable != null) {
            // Re-post the tab selection if we have a pending runnable
            post(tabSelectRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (tabSelectRunnable != null) {
            // If we have a pending tab selection runnable, remove it
            removeCallbacks(tabSelectRunnable);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An exact width makes the tabs stretch to fill the viewport; otherwise they keep their
        // own widths and scroll.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = tabLayout.getChildCount();

        // Example: a width of 1000 px with three or more tabs caps each at 400 px, and with two
        // tabs at 500 px; one tab or an unspecified width leaves tabs uncapped.
        if (childCount > 1
                && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            maxTabWidth = -1;
        }

        // Widths before and after measuring are compared so that a size change re-scrolls to the
        // selected tab.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(selectedIndex);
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
        // The strip updates itself first, so forwarded listeners see the new selection already
        // marked.
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    public void setCurrentItem(int item) {
        // Before setViewPager there is nothing to sync, so the call does nothing and selectedIndex
        // is not stored.
        if (viewPager == null) {
            return;
        }

        selectedIndex = item;
        viewPager.setCurrentItem(item);

        final int tabCount = tabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = tabLayout.getChildAt(i);
            // Relies on tab child index matching page index.
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                final View tabView = tabLayout.getChildAt(item);
                // Cancel the previous scroll task so only the newest selection is pending.
                if (tabSelectRunnable != null) {
                    removeCallbacks(tabSelectRunnable);
                }
                tabSelectRunnable = new TabScrollRunnable(SearchTabPageIndicator.this,tabView);
                post(tabSelectRunnable);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing and does not rebuild tabs.
        if (viewPager == view) {
            return;
        }

        if (viewPager != null) {
            // Detach from the old pager so it stops calling this strip.
            viewPager.setOnPageChangeListener(null);
        }

        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            // Checked before viewPager is reassigned; populateTabs would otherwise fail when it
            // reads the adapter count.
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        view.setOnPageChangeListener(this);
        // populateTabs reads viewPager, so it must come after the assignment.
        populateTabs();
    }

    public final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Read before changing the page so that a tap on the current tab can be detected.
            final int oldSelected = viewPager.getCurrentItem();
            // A source that is not a TabView falls back to page 0.
            final int newSelected = view instanceof TabView ? ((TabView)view).index : 0;
            // A page change reaches onPageSelected through the registered listener, and that
            // updates the tab states.
            viewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected) {
                OnTabReselectedListener listener = tabReselectedListener;
            }
        }
    };

    @SuppressLint("AppCompatCustomView")
    public class TabView extends TextView {
        /**
         * Page position this tab stands for, set in populateTabs.
         */
        public int index;

        public TabView(Context context) {
            super(context);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Re-measure if we went beyond our maximum size.
            if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec(maxTabWidth, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            }
        }
    }

    public OnTabReselectedListener tabReselectedListener;
}
