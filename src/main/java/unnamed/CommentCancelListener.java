package unnamed;

import android.app.Dialog;
import android.view.View;

import com.ralreno.business.activity.MerchantCommentActivity;

/** Closes the comment dialog of MerchantCommentActivity without posting. */
public class CommentCancelListener implements View.OnClickListener {
    public final MerchantCommentActivity activity;
    public final Dialog dialog;

    public CommentCancelListener(MerchantCommentActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
