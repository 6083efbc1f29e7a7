package unnamed;

import android.view.View;

import com.ralreno.oncon.app.mall.MallListActivity;

/**
 * The mall's search field gaining focus opens the search history, filtered by the text typed so
 * far.
 */
public class SearchFocusListener implements View.OnFocusChangeListener {
    public final MallListActivity activity;

    public SearchFocusListener(MallListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            MallListActivity.filterRecords(activity, activity.titleView.searchView.editText.getText().toString().trim());
        }
    }
}
