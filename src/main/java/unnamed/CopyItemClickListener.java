package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.friendcircle.UI_MyDomainTextDetailActivity;

/**
 * The copy item of a post's long-press menu: puts its text on the clipboard.
 */
public class CopyItemClickListener implements DialogInterface.OnClickListener {
    public final UI_MyDomainTextDetailActivity activity;
    public final String text;

    public CopyItemClickListener(UI_MyDomainTextDetailActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GeneralUtils.setClipboardText(activity, text == null ? "" : text);
        Toast.makeText(activity, R.string.copy_url_success, Toast.LENGTH_SHORT).show();
    }
}
