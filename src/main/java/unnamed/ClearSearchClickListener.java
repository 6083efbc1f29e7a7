package unnamed;

import android.view.View;

/**
 * The clear icon of the top search bar empties the search text.
 */
public class ClearSearchClickListener implements View.OnClickListener {

    public final TopSearchBarHolder holder;

    public ClearSearchClickListener(TopSearchBarHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.searchEdit != null) {
            holder.searchEdit.setText("");
        }
    }
}
