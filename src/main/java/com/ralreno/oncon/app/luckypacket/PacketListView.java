/*
 * A pull-to-refresh container that creates its own vertical RecyclerView in code and adds it as a
 * child filling the layout. Both constructors call initRecyclerView, so recyclerView is set once
 * construction ends and callers can reach its layout manager and adapter through the public field.
 */
package com.ralreno.oncon.app.luckypacket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import unnamed.SpacingItemDecoration;

public class PacketListView extends SwipeRefreshLayout {
    public RecyclerView recyclerView;

    public PacketListView(@NonNull Context context) {
        super(context);
        initRecyclerView();
    }

    public final void initRecyclerView() {
        recyclerView = new RecyclerView(getContext());
        // Turns off the overscroll edge effect at the list ends.
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The override only passes through to super, so scrolling behaves like a plain vertical
        // LinearLayoutManager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false){
            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                return super.scrollVerticallyBy(dy, recycler, state);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(0, 1));
    }

    public PacketListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView();
    }
}
