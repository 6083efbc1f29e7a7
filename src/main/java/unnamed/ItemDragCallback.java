package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Touches on the items of an editable list: a tap removes the item, a long press starts dragging
 * it; subclasses do both.
 */
public abstract class ItemDragCallback extends RecyclerView.SimpleOnItemTouchListener {

    public final RecyclerView recyclerView;
    public final GestureDetector detector;

    public ItemDragCallback(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                RecyclerView.ViewHolder holder = holderAt(e);
                if (holder != null) {
                    onItemRemoved(holder);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                RecyclerView.ViewHolder holder = holderAt(e);
                if (holder != null) {
                    onDragStarted(holder);
                }
            }
        });
    }

    RecyclerView.ViewHolder holderAt(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        return child == null ? null : recyclerView.getChildViewHolder(child);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        detector.onTouchEvent(e);
        return false;
    }

    public abstract void onItemRemoved(RecyclerView.ViewHolder holder);

    public abstract void onDragStarted(RecyclerView.ViewHolder holder);
}
