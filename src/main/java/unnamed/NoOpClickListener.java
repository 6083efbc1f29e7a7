/*
 * Click listener whose constructor ignores its argument and whose onClick does nothing.
 */
package unnamed;

import android.view.View;

public class NoOpClickListener
        implements View.OnClickListener {
    public NoOpClickListener(ItemListAdapter.ViewHolder listener) {
    }

    @Override
    public void onClick(View v) {
    }
}
