package unnamed;

import android.widget.TextView;

/**
 * The views of a name row (school_list_item) of SchoolListAdapter.
 */
public class SchoolItemHolder {

    public static class ViewHolder {
        public TextView nameView;
    }
}
