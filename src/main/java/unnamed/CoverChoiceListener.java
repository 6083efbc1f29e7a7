package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralreno.oncon.R;

/**
 * The source of a new cover picture of one's space: 0 the camera (result 1001), 1 the gallery
 * (result 1002); the picture is then cropped and uploaded by the space screen.
 */
public class CoverChoiceListener implements DialogInterface.OnClickListener {
    public final ImageSourceDialog imageSource;

    public CoverChoiceListener(ImageSourceDialog imageSource) {
        this.imageSource = imageSource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == 0) {
            CameraLauncher.openCamera(imageSource.activity, 1001);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("image/*");
                imageSource.activity.startActivityForResult(intent, 1002);
            } catch (Exception e) {
                imageSource.activity.toastToMessage(R.string.read_photo_fail);
            }
        }
    }
}
