package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A dialog builder whose settings are filled in directly (Builder.P): the content view (or layout)
 * and the positive button; create() makes the platform AlertDialog from them.
 */
public class AlertDialog {

    public static class Params {
        public View mView;
        public int mViewLayoutResId;
        public boolean mViewSpacingSpecified;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
    }

    public static class Builder {
        public final Context context;
        public final Params P = new Params();

        public Builder(Context context) {
            this.context = context;
        }

        public android.app.AlertDialog create() {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
            if (P.mView != null) {
                builder.setView(P.mView);
            } else if (P.mViewLayoutResId != 0) {
                builder.setView(P.mViewLayoutResId);
            }
            if (P.mPositiveButtonText != null) {
                builder.setPositiveButton(P.mPositiveButtonText, P.mPositiveButtonListener);
            }
            return builder.create();
        }
    }
}
