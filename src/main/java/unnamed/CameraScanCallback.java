/*
 * Forwards each event to the capture listener held in the scan camera view's a field, calling
 * onCapture only when a is non-null and the view's t flag is false.
 */
package unnamed;

import com.cjt2325.cameralibrary.JCameraView4Scan;

public class CameraScanCallback implements CameraEventListener {

	public final JCameraView4Scan cameraView;

	public CameraScanCallback(JCameraView4Scan cameraView) {
		this.cameraView = cameraView;
	}

	@Override
	public void onEvent() {
        JCameraView4Scan cameraView4Scan = cameraView;
        CameraCaptureListener captureListener = cameraView4Scan.a;
        boolean stopped = cameraView4Scan.t;
        if (captureListener != null && !stopped) {
            captureListener.onCapture();
        }
	}
}
