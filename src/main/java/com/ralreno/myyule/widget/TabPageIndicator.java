/*
 * A horizontally scrolling strip of tabs, one TabView per page of a bound ViewPager, held in a
 * TabContainer. setViewPager registers this view as the pager's page-change listener and builds
 * the tabs from the adapter's titles and optional icons. Tab clicks set the pager's page. Pager
 * selections come back through onPageSelected into setCurrentItem, which marks the matching tab
 * selected and posts a TabScrollRunnable for it. Page events are forwarded to the listener given
 * to setOnPageChangeListener, and setCurrentItem and populateTabs need a bound pager.
 */
package com.ralreno.myyule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.myyule.android.R;

import unnamed.IconProvider;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.TabContainer;
import unnamed.PagerIndicator;
import unnamed.TabScrollRunnable;

/**
 * * 自定义TabPageIndicator
 *
 */
public class TabPageIndicator
        extends HorizontalScrollView implements PagerIndicator {
    /**
     * Shown for pages whose adapter title is null.
     */
    public static final CharSequence EMPTY_TITLE = "";
    /** tab重复点击的监听接口 **/
    public interface OnTabReselectedListener {
    }

    /**
     *   tab对应的view，一个tab就是一个{@link TabView} 控件
     * 
     */
    public class TabView extends TextView {
        /**
         * Set in populateTabs to the page position; a click uses it to pick the page.
         */
        public int tabIndex;                           // tab对应的index

        /** 控件构造函数，初始化属性 **/
        public TabView(Context context) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle);      // 该初始化属性值，定义在res -> values 下的attrs文件中
        }
        /** 每个tab的宽度固定为dp60 **/
        @Override
        public void onMeasure(int w, int h) {
            // Whatever width the parent offers, including the weighted share from populateTabs, is
            // replaced by an exact dp60; the height is measured as offered.
            super.onMeasure(MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.dp60), MeasureSpec.EXACTLY), h);
        }
    }

    /**
     * Created in the constructor and added as the single direct child that HorizontalScrollView
     * allows.
     */
    public final TabContainer tabLayout;              // tab容器

    public ViewPager viewPager;                            // 关联的ViewPager
    /**
     * Optional; receives each pager event after this view has handled it.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Kept across populateTabs so that rebuilding the tabs reselects the same page when it still
     * exists.
     */
    public int currentItem;                                // 保存当前点击的tab的index

    public OnTabReselectedListener tabReselectedListener;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);  // 水平滚动条设置为禁用状态

        tabLayout = new TabContainer(context, R.attr.vpiTabPageIndicatorStyle);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));      // 把TabContainer添加到HorizontalScrollView里
    }

    public final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            TabView tabView = (TabView) view;
            // The pager is read before it is changed, so a click on the page already shown can be
            // told apart from a real switch.
            final int oldSelected = viewPager.getCurrentItem();   // 获取当前  ViewPager 正在显示的页面的index
            final int newSelected = tabView.tabIndex;
        
            // Needs a bound pager; a real page change is reported back through onPageSelected,
            // which updates the tab selection.
            viewPager.setCurrentItem(newSelected);
        
            if(oldSelected == newSelected){
                OnTabReselectedListener listener = tabReselectedListener;
            }
        }
    };

    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns early, so the tabs are not rebuilt.
        if (viewPager == view) {             // 如果要设置的view已经是当前view，则直接返回
            return;
        }
        if (viewPager != null) {
            // Detaches the previous pager from this view before the new one is bound.
            viewPager.setOnPageChangeListener(null);      // 解绑监听器
        }
        final PagerAdapter adapter = view.getAdapter();
        // The adapter supplies the page count and titles, so binding is refused without one.
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");   // 抛出异常，说明ViewPager没有设置适配器
        }

        viewPager = view;
        view.setOnPageChangeListener(this);
        populateTabs();
    }

    public void populateTabs() {
        tabLayout.removeAllViews();   // 先清空容器中的所有元素

        final PagerAdapter adapter = viewPager.getAdapter();
        // Icons are used only when the adapter also implements IconProvider.
        final IconProvider iconProvider =
                adapter instanceof IconProvider ?
                        (IconProvider) adapter : null;
        final int count = adapter.getCount();

        for (int i = 0; i < count; i++) {                             // CharSequence 表示：char 值的可读序列。
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            // Zero means no icon; only non-zero ids are set, as a drawable to the left of the
            // text.
            int iconResId = 0;
            if (iconProvider != null) {
                iconResId = iconProvider.getIconRes(i);           // 获取图标资源标识符，
            }

            TabView tabView = new TabView(getContext());                // 创建一个tabview
            tabView.tabIndex = i;
            tabView.setFocusable(true);
            tabView.setOnClickListener(tabClickListener);
            tabView.setText(title);                                    // 为TextView添加文字标题
            if (iconResId != 0) {
                tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);          // 为TextView添加图标，图标显示在文字的左边
            }

            // The layout params ask for a weighted share of the width, but TabView.onMeasure
            // forces dp60 regardless.
            tabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));     // 把tabview添加到tab容器中
        }

        // Clamps a stale selection: with 3 pages a saved 5 becomes 2, and with no pages it becomes
        // -1, which matches no tab.
        if (currentItem >= count) {
            currentItem = count - 1;
        }
        // Reapplies the selection to the new tabs and to the pager.
        setCurrentItem(currentItem);
        requestLayout();         // 要求重新布局，因为size 已经发生了改变
    }

    /**
     * 把选中的tab滚动到可见位置的任务
     */
    public Runnable scrollRunnable;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrollRunnable != null) {
            // Reposts the last scroll so the selected tab is brought into view after attaching.
            post(scrollRunnable);                 // 把任务添加到消息队列中
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollRunnable != null) {
            // Cancels the pending scroll so it does not run while the view is detached.
            removeCallbacks(scrollRunnable);               // 把已经添加了的任务删除
        }
    }

    /** {@inheritDoc} **/
    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);                // 转化为 监听viewpager的 改变事件，这样让tab和 viewpager一致起来
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               final int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /** 转化为 监听viewpager的 改变事件，这样让tab和 viewpager一致起来 **/
    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);             // 当 ViewPager 的页面发生变化的时候，使相对应的tab选中。
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }
    /**   选中指定的tab并切换ViewPager到对应页面 **/
    public void setCurrentItem(int item) {
        // Tabs and pager must stay in step, so selecting without a bound pager is an error.
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        currentItem = item;
        viewPager.setCurrentItem(item);            // 让viewpager 显示 对应的页面

        final int tabCount = tabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = tabLayout.getChildAt(i);   // 取对应的 tabview 主要是为了获取 tab
            // Exactly one tab is selected when item is in range; otherwise none is.
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);             // 选中对应的 tab

            if (isSelected) {//child view是否被选中
                final View tabView = tabLayout.getChildAt(item);

                // Cancels any earlier pending scroll so only the newest selection is scrolled to.
                if (scrollRunnable != null) {
                    removeCallbacks(scrollRunnable);
                }
                scrollRunnable = new TabScrollRunnable(this, tabView);
                post(scrollRunnable);

            }
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // An exact width means the strip was given a fixed size, so fillViewport stretches the
        // tabs to at least that width.
        final boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;

        setFillViewport(lockedExpanded);

        final int childCount = tabLayout.getChildCount();
        if (childCount > 1 &&
                (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ||
                        MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                MeasureSpec.getSize(widthMeasureSpec);
            } else {
                final int extraWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        // 改为滚动到当前项。
        if (lockedExpanded && oldWidth != newWidth) {
            // When a fixed width changes, the tab positions shift, so the selection is reapplied
            // to repost the scroll to the current tab.
            setCurrentItem(currentItem);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
    }
}
