/*
 * On click, hides the top-contacts title view and opens the contact search screen for a result
 * with request code 999.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralreno.oncon.activity.TopContactActivity;
import com.ralreno.oncon.app.im.ui.ContactSearchActivity;

public class OpenContactSearchListener implements View.OnClickListener {

    public final TopContactActivity activity;

    public OpenContactSearchListener(TopContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.titleView.setVisibility(View.GONE);
        Intent it = new Intent(activity, ContactSearchActivity.class);
        activity.startActivityForResult(it, 999);
        // Zero enter and exit animations make the switch instant.
        activity.overridePendingTransition(0, 0);
    }
}
