package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ralreno.oncon.app.mall.MallListActivity;

/**
 * Follows a search field. In the mall list it filters the search history by the trimmed text
 * while the field has focus; in a TopSearchBarHolder it shows the clear icon only while there is
 * text.
 */
public class SearchTextWatcher implements TextWatcher {
    public final MallListActivity activity;
    public final TopSearchBarHolder holder;

    public SearchTextWatcher(MallListActivity activity) {
        this.activity = activity;
        this.holder = null;
    }

    public SearchTextWatcher(TopSearchBarHolder holder) {
        this.activity = null;
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity != null) {
            // Only typing counts: text set while the field has no focus (handleBack clearing it)
            // must not reopen the history panel.
            if (activity.titleView.searchView.editText.hasFocus()) {
                MallListActivity.filterRecords(activity, s.toString().trim());
            }
        } else if (holder != null && holder.cancelIcon != null) {
            holder.cancelIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
