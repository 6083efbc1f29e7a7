/*
 * Reacts to each scroll of an indexed list in two steps. First it moves the adapter's selected
 * index to the entry matching the first visible row. Then, only when indexableLayout.h is set, it
 * drives the view i.itemView: it shows the top row's title there and slides it up as the next row
 * of type 2147483646 reaches it. It also keeps one such row at the top hidden, tracked in g.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import me.yokeyword.indexablerv.IndexableLayout;

public class IndexableScrollListener extends RecyclerView.OnScrollListener {
    public final IndexableLayout indexableLayout;

    public IndexableScrollListener(IndexableLayout indexableLayout) {
        this.indexableLayout = indexableLayout;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Stays 0 if neither l nor m is set, so the first item is used.
        int firstItemPosition = 0;
        if (indexableLayout.l != null) {
            firstItemPosition = indexableLayout.l.findFirstVisibleItemPosition();
        } else if (indexableLayout.m != null) {
            firstItemPosition = indexableLayout.m.findFirstVisibleItemPosition();
        }

        i52 adapter = indexableLayout.f;
        // Guards against short lists and a -1 position, which findFirstVisibleItemPosition returns
        // when no item is visible.
        if (adapter.items != null && adapter.items.size() > firstItemPosition && firstItemPosition >= 0) {
            IndexableItem centerItem = adapter.items.get(firstItemPosition);
            int pos = adapter.indexList.indexOf(centerItem.indexTitle);
            // invalidate runs only when the matching entry changes and is found. pos is -1 when
            // indexTitle is absent from indexList.
            if (adapter.selectedIndex != pos && pos >= 0) {
                adapter.selectedIndex = pos;
                adapter.invalidate();
            }
        }

        if (!indexableLayout.h) {
            return;
        }
        // Rows are read from k.a here, not adapter.items as above, but with the same
        // firstItemPosition.
        ArrayList infos = indexableLayout.k.a;

        if (indexableLayout.i == null || infos.size() <= firstItemPosition || firstItemPosition < 0) {
            return;
        }
        IndexableItem nextFirstItemInfo = (IndexableItem) infos.get(firstItemPosition);

        String title = nextFirstItemInfo.title;

        // For a top row of type 2147483646, the row held in g is shown again if hidden. g is then
        // replaced by the current top row, which is hidden, so at most one such row stays hidden
        // at a time.
        if (2147483646 == nextFirstItemInfo.itemType) {
            if (indexableLayout.g != null && View.INVISIBLE == indexableLayout.g.getVisibility()) {
                indexableLayout.g.setVisibility(View.VISIBLE);
                indexableLayout.g = null;
            }
            if (indexableLayout.l != null) {
                indexableLayout.g = indexableLayout.l.findViewByPosition(firstItemPosition);
            } else if (indexableLayout.m != null) {
                indexableLayout.g = indexableLayout.m.findViewByPosition(firstItemPosition);
            }
            if (indexableLayout.g != null) {
                indexableLayout.g.setVisibility(View.INVISIBLE);
            }
        }

        // A null title hides i.itemView and clears j. Otherwise, including a null title while
        // i.itemView is already hidden, a(title) is called.
        if (title == null && indexableLayout.i.itemView.getVisibility() == View.VISIBLE) {
            indexableLayout.j = null;
            indexableLayout.i.itemView.setVisibility(View.INVISIBLE);
        } else {
            indexableLayout.a(title);
        }

        // Only the row just below the top one is checked. Example: i.itemView height 40 and that
        // row's top at 25 shift i.itemView by -15, so the row appears to push it up. Any other row
        // type resets the shift to 0.
        if (indexableLayout.l != null && firstItemPosition + 1 < infos.size()) {
            IndexableItem nextItemInfo = (IndexableItem) infos.get(firstItemPosition + 1);
            View nextTitleView = indexableLayout.l.findViewByPosition(firstItemPosition + 1);
            if (nextItemInfo.itemType == 2147483646) {
                if (nextTitleView.getTop() <= indexableLayout.i.itemView.getHeight() && title != null) {
                    indexableLayout.i.itemView.setTranslationY(nextTitleView.getTop() - indexableLayout.i.itemView.getHeight());
                }
                if (View.INVISIBLE == nextTitleView.getVisibility()) {
                    nextTitleView.setVisibility(View.VISIBLE);
                }
            } else {
                if (indexableLayout.i.itemView.getTranslationY() != 0) {
                    indexableLayout.i.itemView.setTranslationY(0);
                }
            }
        }
        // With m, positions first+1 through first+getSpanCount() are scanned, and the bound keeps
        // them inside infos. The scan applies the same shift and stops at the first row of type
        // 2147483646. Earlier rows of other types reset the shift to 0.
        if (indexableLayout.m != null && (firstItemPosition + indexableLayout.m.getSpanCount()) < infos.size()) {
            for (int i = firstItemPosition + 1; i <= (indexableLayout.m.getSpanCount() + firstItemPosition); i++) {
                IndexableItem nextItemInfo = (IndexableItem) infos.get(i);
                View nextTitleView = indexableLayout.m.findViewByPosition(i);
                if (nextItemInfo.itemType == 2147483646) {
                    if (nextTitleView.getTop() <= indexableLayout.i.itemView.getHeight() && title != null) {
                        indexableLayout.i.itemView.setTranslationY(nextTitleView.getTop() - indexableLayout.i.itemView.getHeight());
                    }
                    if (View.INVISIBLE == nextTitleView.getVisibility()) {
                        nextTitleView.setVisibility(View.VISIBLE);
                    }
                    return;
                } else {
                    if (indexableLayout.i.itemView.getTranslationY() != 0) {
                        indexableLayout.i.itemView.setTranslationY(0);
                    }
                }
            }
        }
    }
}
