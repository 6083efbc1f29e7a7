package unnamed;

import android.widget.Adapter;

/**
 * One section of a sectioned list: the header text (or header type) and the adapter of the rows
 * under it. A sectioned adapter returns it as the item of the header row.
 */
public class DividerItem {

    public final String title;
    public final Adapter adapter;

    public DividerItem(String title, Adapter adapter) {
        this.title = title;
        this.adapter = adapter;
    }

    @Override
    public String toString() {
        return title;
    }
}
