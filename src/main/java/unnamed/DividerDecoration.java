package unnamed;

import android.content.Context;

/**
 * The line between the rows of the nearby places.
 */
public class DividerDecoration extends DividerItemDecoration {

    public DividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
