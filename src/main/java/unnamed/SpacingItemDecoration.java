/*
 * Adds a bottom gap below each RecyclerView item equal to half the spacing value.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public int edgeSpacing;

    public SpacingItemDecoration(int spacing, int edgeSpacing) {
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int itemCount = 0;
        
        if (adapter != null) {
            itemCount = adapter.getItemCount();
        }
        
        // When both values are zero, defaults are computed once from screen density and kept in
        // the fields. At density 2.0, edgeSpacing becomes 32 px and spacing becomes 24 px, which
        // gives a 12 px bottom gap.
        if (edgeSpacing == 0 && spacing == 0) {
            float density = parent.getContext().getResources().getDisplayMetrics().density;
            edgeSpacing = (int)(16.0f * density);
            spacing = (int)(density * 12.0f);
        }
        
        int n = spacing / 2;
        if (position == 0) {
            n = spacing / 2;
        } else if (position == --itemCount) {
            n = spacing / 2;
        } else {
            n = spacing / 2;
        }
        
        outRect.set(0, 0, 0, n);
    }
}
