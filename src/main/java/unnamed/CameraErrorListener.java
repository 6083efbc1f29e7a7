package unnamed;

/**
 * Failures of the scan camera view: the camera failed, or its permission was refused.
 */
public interface CameraErrorListener {
    void onError();

    void onPermissionDenied();
}
