package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.friendcircle.CommentDeailLayout;

/**
 * The copy item of one's own comment on a post's page: puts the comment on the clipboard.
 */
public class FcCopyDialogListener implements DialogInterface.OnClickListener {
    public final CommentDeailLayout layout;

    public FcCopyDialogListener(CommentDeailLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GeneralUtils.setClipboardText(layout.context, layout.contentText.getText().toString() == null ? "" : layout.contentText.getText().toString());
        Toast.makeText(layout.context, R.string.copy_url_success, Toast.LENGTH_SHORT).show();
    }
}
