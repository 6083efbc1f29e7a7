package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralreno.oncon.R;

/**
 * The choice of the camera-or-gallery dialog: 0 takes a photo (request 1001), 1 picks an image
 * (request 1002); the dialog's listeners hear the choice afterwards.
 */
public class ImageSourceClickListener implements DialogInterface.OnClickListener {

    public final ImageSourceDialog dialog;

    public ImageSourceClickListener(ImageSourceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        d.dismiss();
        if (!BaseStringUtils.isEmpty(dialog.fromViewName)) {
            dialog.activity.getIntent().putExtra("fromViewName", dialog.fromViewName);
        }
        if (which == 0) {
            CameraLauncher.openCamera(dialog.activity, 1001);
        } else if (which == 1) {
            try {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("image/*");
                dialog.activity.startActivityForResult(intent, 1002);
            } catch (Exception e) {
                dialog.activity.toastToMessage(R.string.read_photo_fail);
            }
        }
        if (dialog.listeners != null) {
            for (ImageSourceDialog.SelectionListener l : dialog.listeners) {
                l.onSelected(which);
            }
        }
    }
}
