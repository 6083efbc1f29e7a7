package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter whose rows fall into sections: each row names its section id and can draw that
 * section's header.
 */
public interface SectionedAdapter extends ListAdapter {
    View getSectionView(int position, View convertView, ViewGroup parent);

    long getSectionId(int position);
}
