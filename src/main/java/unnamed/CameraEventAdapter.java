/*
 * Forwards the capture-end event to cameraView.a. It calls onCaptureEnd only when a is non-null
 * and cameraView.x is false.
 */
package unnamed;

import com.cjt2325.cameralibrary.JCameraView;

public class CameraEventAdapter implements CameraEventListener {

    public final JCameraView cameraView;

    public CameraEventAdapter(JCameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public void onCaptureEnd() {
        if (cameraView.a != null) {
            if (!cameraView.x) {
                cameraView.a.onCaptureEnd();
            }
        }
    }
}
