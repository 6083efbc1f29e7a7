package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ralreno.oncon.R;

/**
 * The copy item of a feed row's long-press menu: puts the post's text on the clipboard.
 */
public class CopyItemListener implements DialogInterface.OnClickListener {
    public final FriendCircleAdapter adapter;
    public final String text;

    public CopyItemListener(FriendCircleAdapter adapter, String text) {
        this.adapter = adapter;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GeneralUtils.setClipboardText(adapter.context, text == null ? "" : text);
        Toast.makeText(adapter.context, R.string.copy_url_success, Toast.LENGTH_SHORT).show();
    }
}
