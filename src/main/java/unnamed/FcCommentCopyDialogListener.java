package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.friendcircle.CommentLayout;

/**
 * The copy item of one's own comment in the feed: puts the comment on the clipboard.
 */
public class FcCommentCopyDialogListener implements DialogInterface.OnClickListener {
    public final CommentLayout layout;

    public FcCommentCopyDialogListener(CommentLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GeneralUtils.setClipboardText(layout.context, layout.content == null ? "" : layout.content);
        Toast.makeText(layout.context, R.string.copy_url_success, Toast.LENGTH_SHORT).show();
    }
}
