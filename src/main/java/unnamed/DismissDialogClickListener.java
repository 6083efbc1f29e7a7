/*
 * Dialog button listener that dismisses the fragment's own dialog field rather than the
 * DialogInterface passed in.
 */
package unnamed;

import android.content.DialogInterface;

import com.ralreno.oncon.app.im.ui.IMListFragment;

public class DismissDialogClickListener implements DialogInterface.OnClickListener {

    public final IMListFragment fragment;

    public DismissDialogClickListener(IMListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button dismisses.
        fragment.dialog.dismiss();
    }

}
