/*
 * Dialog in the CommentDialog style that cannot be cancelled, shows the dev-conflict layout,
 * exposes its message and confirm views, and routes key events to a BackKeyListener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

public class DevConflictDialog extends Dialog {

    public RelativeLayout rootView;
    public TextView messageView;

    public TextView confirmView;

    public DevConflictDialog(Context context) {
        super(context, R.style.CommentDialog);
        setOnKeyListener(new BackKeyListener(this));
        setCancelable(false);
        rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.widget_dev_conflict_dialog, null);
        messageView = (TextView) rootView.findViewById(R.id.message);
        confirmView = (TextView) rootView.findViewById(R.id.confirm);
        setContentView(rootView);
    }
}
