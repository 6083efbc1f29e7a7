package unnamed;

import android.content.DialogInterface;

import com.ralreno.oncon.activity.friendcircle.CommentDeailLayout;

/**
 * The reply item of another person's comment on a post's page: starts a reply to that comment.
 */
public class FcReplyDialogListener implements DialogInterface.OnClickListener {
    public final CommentDeailLayout layout;
    public final int position;
    public final String commentId;

    public FcReplyDialogListener(CommentDeailLayout layout, int position, String commentId) {
        this.layout = layout;
        this.position = position;
        this.commentId = commentId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (layout.callback != null) {
            layout.callback.replyTo(position, layout.nameText.getText().toString());
        }
    }
}
