package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelper of the editable service grid. It keeps the list it is attached to and its
 * callback.
 */
public class SwipeAdapter extends ItemTouchHelper {

    public RecyclerView recyclerView;

    public final SwipeCallback swipeListener;

    public SwipeAdapter(SwipeCallback callback) {
        super(callback);
        this.swipeListener = callback;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }
}
