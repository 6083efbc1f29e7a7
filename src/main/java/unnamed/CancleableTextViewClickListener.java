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
        // 4 is View.INVISIBLE and 0 is View.VISIBLE. A GONE view becomes INVISIBLE on the first
        // click.
        if (4 == this.view.toggledView.getVisibility()) {
            this.view.toggledView.setVisibility(0);
        } else {
            this.view.toggledView.setVisibility(4);
        }
        // The listener is told after the visibility has flipped.
        CancleableTextView.AfterTVClickListener listener = this.view.afterTVClickListener;
        if (listener != null) {
            listener.onAfterTVClick();
        }
    }
}
