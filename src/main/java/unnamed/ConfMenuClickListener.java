/*
 * Binds a view's clicks to the invite menu of the ConfActivity passed in at construction. The
 * listener keeps a strong reference to that activity for as long as the view holds the listener.
 */
package unnamed;

import android.view.View;

import com.ralreno.oncon.app.conf.ConfActivity;

public class ConfMenuClickListener implements View.OnClickListener {
    public final ConfActivity confActivity;

    public ConfMenuClickListener(ConfActivity confActivity) {
        this.confActivity = confActivity;
    }

    /**
     * Forwards every click to confController.showInviteMenu, whatever view was clicked.
     */
    @Override
    public void onClick(View v) {
        this.confActivity.confController.showInviteMenu();
    }
}
