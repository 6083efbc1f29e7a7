package unnamed;

import android.view.View;

import com.ralreno.oncon.app.im.ui.ContactSearchActivity;

/**
 * Cancel button of the chat search bar: the running search stops and the input and results are
 * cleared.
 */
public class SearchCancelListener implements View.OnClickListener {
    public final ContactSearchActivity activity;

    public SearchCancelListener(ContactSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clearSearch();
    }
}
