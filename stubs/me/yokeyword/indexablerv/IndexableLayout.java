// Stand-in for the indexed list layout: a FrameLayout around a RecyclerView; an adapter that is a RecyclerView.Adapter is shown in it, any other is only kept (no index bar, no sticky headers, no overlay).
package me.yokeyword.indexablerv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public class IndexableLayout extends FrameLayout {

    private final RecyclerView recyclerView;
    private Object adapter;
    private int overlayColor;
    private int compareMode;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(Object adapter) {
        this.adapter = adapter;
        if (adapter instanceof RecyclerView.Adapter) {
            recyclerView.setAdapter((RecyclerView.Adapter<?>) adapter);
        }
    }

    public void setOverlayStyle_MaterialDesign(int color) {
        overlayColor = color;
    }

    public void setCompareMode(int mode) {
        compareMode = mode;
    }
}
