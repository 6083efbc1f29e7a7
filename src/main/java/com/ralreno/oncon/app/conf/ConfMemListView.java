/*
 * A RecyclerView for the conference member list that sets itself up the same way in both
 * constructors. It turns off overscroll effects, uses a vertical linear layout, and draws a
 * divider drawable between rows.
 */
package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;

import unnamed.ResourceUtils;

public class ConfMemListView extends RecyclerView {

    public ConfMemListView(@NonNull Context context) {
        super(context);
        setupList();
    }

    public ConfMemListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupList();
    }


    public final void setupList() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        // A vertical, non-reversed layout. The decoration on the next line reads its orientation
        // back, so this call must come first.
        setLayoutManager(new MyLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // The cast relies on the LinearLayoutManager subclass set just above. The divider follows
        // the list's vertical orientation, so it is drawn between rows.
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), ((LinearLayoutManager) getLayoutManager()).getOrientation());
        decoration.setDrawable(ResourceUtils.getDrawable(getContext(), R.drawable.app_conf_mem_list_mid_divider));
        addItemDecoration(decoration);
    }

    private static class MyLinearLayoutManager extends LinearLayoutManager {

        private MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Passes straight to LinearLayoutManager, so scrolling behaves as in the stock
            // manager.
            return super.scrollVerticallyBy(dy, recycler, state);
        }
    }
}
