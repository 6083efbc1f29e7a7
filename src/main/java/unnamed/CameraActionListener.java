/*
 * Handles confirm and cancel for a JCameraView by working on its fields directly. When the view's
 * u field equals 48, both methods first stop and release j, then call JCameraView.a with true for
 * confirm or false for cancel. Cancel also sets g's visibility on the UI thread and then calls
 * D.cancel().
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.cjt2325.cameralibrary.JCameraView;

public class CameraActionListener implements CaptureResultListener {

    public final JCameraView cameraView;

    public CameraActionListener(final JCameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public void confirm() {
        if (cameraView.u == 48) {
            stopVideo();
            JCameraView.a(cameraView, cameraView.s, true);
        }
    }

    @Override
    public void cancel() {
        if (cameraView.u == 48) {
            stopVideo();
            JCameraView.a(cameraView, cameraView.s, false);
        }
        ((Activity) cameraView.c).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cameraView.F == 1) {
                    if (null != cameraView.g) {
                        cameraView.g.setVisibility(View.GONE);
                    }
                } else {
                    if (null != cameraView.g) {
                        cameraView.g.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        cameraView.D.cancel();
    }

    // Stops and releases the player if it is still playing.
    private void stopVideo() {
        if (cameraView.j != null && cameraView.j.isPlaying()) {
            cameraView.j.stop();
            cameraView.j.release();
            cameraView.j = null;
        }
    }
}
