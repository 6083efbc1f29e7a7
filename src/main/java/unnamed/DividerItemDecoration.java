package unnamed;

import android.content.Context;

/**
 * A line between the rows of a list (the androidx divider decoration); orientation 0 horizontal,
 * 1 vertical.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
