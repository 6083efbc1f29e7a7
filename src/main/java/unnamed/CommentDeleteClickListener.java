/*
 * Dialog button handler that closes the dialog and then passes the comment position and content
 * captured at construction to the layout's delete callback.
 */
package unnamed;

import android.content.DialogInterface;

import com.ralreno.oncon.activity.friendcircle.CommentLayout;

public class CommentDeleteClickListener implements
        DialogInterface.OnClickListener {

    public final CommentLayout layout;
    public final int position;
    public final String content;

    public CommentDeleteClickListener(CommentLayout layout,int position, String content) {
        this.layout = layout;
        this.position = position;
        this.content = content;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is not checked, so any dialog button wired to this listener triggers
        // the delete.
        dialog.dismiss();
        layout.callback.onDeleteComment(position, content);
    }
}
