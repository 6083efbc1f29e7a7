package unnamed;

import android.hardware.Camera;

/**
 * Hears a CameraPreview's camera: opened (camera, its id, the number of cameras, whether the
 * flash is on), closed, or failed.
 */
public interface CameraStateCallback {

    void onCameraOpened(Camera camera, int cameraId, int cameraCount, boolean flash);

    void onCameraClosed();

    void onCameraError(Exception e);
}
