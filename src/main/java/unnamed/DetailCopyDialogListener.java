package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.friendcircle.FC_DetalLayout;

/**
 * The copy item of a post detail's long-press menu: puts the text on the clipboard.
 */
public class DetailCopyDialogListener implements DialogInterface.OnClickListener {
    public final FC_DetalLayout layout;

    public DetailCopyDialogListener(FC_DetalLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GeneralUtils.setClipboardText(layout.context, layout.contentText.getText().toString() == null ? "" : layout.contentText.getText().toString());
        Toast.makeText(layout.context, R.string.copy_url_success, Toast.LENGTH_SHORT).show();
    }
}
