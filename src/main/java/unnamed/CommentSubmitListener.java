/*
 * On click, shows the activity's progress dialog, reads the typed comment and the star rating,
 * passes them to the activity's submitComment, and then dismisses the dialog that holds the
 * inputs.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.ralreno.business.activity.MerchantCommentActivity;

public class CommentSubmitListener implements View.OnClickListener {
    public final MerchantCommentActivity activity;
    public final EditText commentInput;
    public final RatingBar ratingBar;
    public final Dialog dialog;

    public CommentSubmitListener(MerchantCommentActivity activity, EditText commentInput,
                                 RatingBar ratingBar, Dialog dialog) {

        this.activity = activity;
        this.commentInput = commentInput;
        this.ratingBar = ratingBar;
        this.dialog = dialog;


    }

    @Override
    public void onClick(View view) {
        this.activity.progressDialog.show();
        String comment = commentInput.getText().toString();
        // The cast drops any fractional part, so a rating of 3.5 is submitted as 3.
        int rating = (int) ratingBar.getRating();


        this.activity.submitComment(comment, rating, 0);

        this.dialog.dismiss();
    }
}
