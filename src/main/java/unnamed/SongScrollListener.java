/*
 * Keeps the EditMyAppActivity's sticky category bar in step with scrolling. onScroll measures a
 * header child and a footer child in dp, then shows the real category view and hides the fake one
 * once the list has scrolled past the headers. onScrollStateChanged tracks whether the list is
 * idle and clears the pending and dirty flags when it is. Both methods read and write the
 * activity's fields directly, sharing that state with the activity.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.ralreno.oncon.module.service.EditMyAppActivity;
import com.ralreno.oncon.module.service.widget.SmoothListView.SmoothListView;

public class SongScrollListener implements SmoothListView.OnSmoothScrollListener {
    public final EditMyAppActivity activity;

    public SongScrollListener(EditMyAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While idle, a negative firstIndex skips all further work in this callback.
        if (this.activity.enabled && this.activity.firstIndex < 0) {
            return;
        }
        if (this.activity.headerView == null) {
            // Child 1 is taken as the header and kept, since the null check skips later lookups.
            // getChildAt returns null for an out-of-range index, in which case the lookup is
            // retried on the next scroll.
            this.activity.headerView = this.activity.smoothListView.getChildAt(1);
        }
        if (this.activity.headerView != null) {
            this.activity.firstIndex = ImageUtils.pxToDp(this.activity, this.activity.headerView.getTop());
            this.activity.selectedIndex = ImageUtils.pxToDp(this.activity, this.activity.headerView.getHeight());
        }
        if (this.activity.footerView == null) {
            // Example: headerCount 2 with firstVisibleItem 0 looks up child 2; this view is also
            // cached once found.
            this.activity.footerView = this.activity.smoothListView.getChildAt(this.activity.headerCount - firstVisibleItem);
        }
        if (this.activity.footerView != null) {
            this.activity.lastIndex = ImageUtils.pxToDp(this.activity, this.activity.footerView.getTop());
        }
        // Past the headers, or with lastIndex at or below defaultColumns, the real view shows and
        // the fake one hides.
        if (this.activity.lastIndex <= this.activity.defaultColumns || firstVisibleItem > this.activity.headerCount) {
            this.activity.loading = true;
            this.activity.categoryHeader.fakeCategoryView.setVisibility(View.GONE);
            this.activity.realClassView.setVisibility(View.VISIBLE);
        } else {
            this.activity.loading = false;
            this.activity.categoryHeader.fakeCategoryView.setVisibility(View.VISIBLE);
            this.activity.realClassView.setVisibility(View.GONE);
        }
        if (this.activity.pending && this.activity.loading) {
            this.activity.pending = false;
        }
        // Scrolling to the current class happens only while the real view shows and neither flag
        // is set.
        if (this.activity.loading && !this.activity.dirty && !this.activity.pending) {
            this.activity.scrollToCurrentClass();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // 0 is AbsListView.SCROLL_STATE_IDLE, so enabled means the list has stopped moving.
        this.activity.enabled = scrollState == 0;
        if (this.activity.enabled) {
            this.activity.pending = false;
            this.activity.dirty = false;
        }
    }

    @Override
    public void onHeaderView(View headerView) {
    }
}
