package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Search and member rows drawn like ContactListAdapter's, without the selection checkbox; a tap
 * goes to the list's item click listener.
 */
public class SearchResultAdapter extends ContactListAdapter {

    public SearchResultAdapter(Context context, List items) {
        super(context, items, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((ViewHolder) view.getTag()).checkBox.setVisibility(View.GONE);
        view.setOnClickListener(null);
        view.setClickable(false);
        return view;
    }
}
