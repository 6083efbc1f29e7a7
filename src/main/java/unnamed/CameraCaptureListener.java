package unnamed;

import android.graphics.Bitmap;

/**
 * Results of the scan camera view: a picture taken, a recording finished (its file, first frame
 * and length in ms), or done without a picture.
 */
public interface CameraCaptureListener {
    void onCapture(Bitmap bitmap);

    void onRecordFinished(String url, Bitmap firstFrame, long duration);

    void onSuccess();
}
