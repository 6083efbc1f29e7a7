/*
 * Click listener that closes whichever dialog it was built with, or otherwise hides a cancellable
 * text view and notifies its disappear listener.
 */
package unnamed;

import android.view.View;

import com.ralreno.oncon.activity.LinkmanSearchDialog;
import com.ralreno.oncon.widget.CancleableTextView;

public class CancelClickListener implements View.OnClickListener {
    public final CancleableTextView view;

    public CancelClickListener(CancleableTextView view) {
        this.view = view;
    }

    /** The cancel button of the top-contact search dialog closes it. */
    public LinkmanSearchDialog dialog;

    public CancelClickListener(LinkmanSearchDialog dialog) {
        this.view = null;
        this.dialog = dialog;
    }

    /** The cancel button of the app comment dialog closes it. */
    public android.app.Dialog commentDialog;

    public CancelClickListener(com.ralreno.oncon.app.fragment.AppCommentFragment fragment, android.app.Dialog dialog) {
        this.view = null;
        this.commentDialog = dialog;
    }

    @Override
    public void onClick(View clickView) {
        // The dialogs are checked first, so the view path runs only when neither dialog is set;
        // view is non-null only through the first constructor.
        if (commentDialog != null) {
            commentDialog.dismiss();
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
            return;
        }
        // INVISIBLE keeps the view's space in the layout.
        view.setVisibility(View.INVISIBLE);
        CancleableTextView.OnDispearListener listener = view.cancelListener;
        if (listener != null) {
            listener.onDispear();
        }
    }
}
