/*
 * Flips a CancleableTextView's toggledView between visible and invisible on each click, then calls
 * its optional after-click listener.
 */
package unnamed;

import android.view.View;

import com.ralreno.oncon.widget.CancleableTextView;

public class CancleableTextViewClickListener implements View.OnClickListener {
    public final CancleableTextView view;

    public CancleableTextViewClickListener(CancleableTextView cancleableTextView) {
        this.view = cancleableTextView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // A GONE view becomes INVISIBLE on the first click.
        if (View.INVISIBLE == this.view.toggledView.getVisibility()) {
            this.view.toggledView.setVisibility(View.VISIBLE);
        } else {
            this.view.toggledView.setVisibility(View.INVISIBLE);
        }
        // The listener is read after the toggle, so it sees the new visibility. A null listener is
        // skipped.
        CancleableTextView.AfterTVClickListener listener = this.view.afterTVClickListener;
        if (listener != null) {
            listener.onAfterTVClick();
        }
    }
}
