/*
 * Scroll listener that keeps a list screen's category bar in step with scrolling. While the list
 * moves, it measures the header and footer views in dp. It then shows either a fake category view
 * at the top or the real one inside the list, and may scroll to the current category. The
 * scroll-state callback records whether the list is idle and clears the pending and dirty flags
 * when it is. All of this state lives in fields of the activity.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.ralreno.oncon.module.service.MoreActivity;
import com.ralreno.oncon.module.service.widget.MoreAppHeaderView;
import com.ralreno.oncon.module.service.widget.SmoothListView.SmoothListView;

public class MoreActivityScrollListener implements SmoothListView.OnSmoothScrollListener {
    public final MoreActivity activity;
    public MoreActivityScrollListener(MoreActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onHeaderView(View v) {}
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 确认headerView存在,获得dp值
        if ((!this.activity.enabled) || (this.activity.recentCount >= 0)) {
            if (this.activity.headerView == null) {
                // The header is looked up once, as the list's second child, and then cached on the
                // activity.
                this.activity.headerView = (MoreAppHeaderView) this.activity.smoothListView.getChildAt(1);
            }
            LinearLayout headerView = activity.headerView;
            if (headerView != null) {
                this.activity.recentCount = ImageUtils.pxToDp(this.activity, headerView.getTop());
                this.activity.firstIndex = ImageUtils.pxToDp(this.activity, activity.headerView.getHeight());
            }
            // 确认footerView存在，获得dp值
            if (activity.footerView == null) {
                // pageIndex is treated as an adapter position, so subtracting the first visible
                // position gives a child index: pageIndex 3 with first visible item 1 reads child
                // 2. Once found, the view is cached and not looked up again.
                this.activity.footerView = activity.smoothListView.getChildAt(this.activity.pageIndex - firstVisibleItem);
            }
            if (this.activity.footerView != null) {
                this.activity.headerCount = ImageUtils.pxToDp(this.activity, this.activity.footerView.getTop());
            }
            // 在顶部,显示fake的顶部分类View,隐藏header里面的真正的分类View
            if ((this.activity.headerCount > this.activity.padding) && (firstVisibleItem <= this.activity.pageIndex)) {
                this.activity.loading = false;
                this.activity.categoryHeader.fakeCategoryView.setVisibility(View.VISIBLE);
                this.activity.realClassView.setVisibility(View.GONE);
            } else {
                this.activity.loading = true;
                this.activity.categoryHeader.fakeCategoryView.setVisibility(View.GONE);
                this.activity.realClassView.setVisibility(View.VISIBLE);
            }
            // 复位标识
            if (this.activity.pending && this.activity.loading) {
                this.activity.pending = false;
            }
            // 根据状态自动滚动到当前分类的位置
            if (this.activity.loading && !this.activity.dirty && !this.activity.pending) {
                this.activity.scrollToCurrentClass();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.activity.enabled = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        if (this.activity.enabled) {
            this.activity.pending = false;
            this.activity.dirty = false;
        }
    }

}
