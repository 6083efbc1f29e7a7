package com.ralreno.oncon.barcode.camera;

import android.hardware.Camera;

/**
 * Opens the camera used for scanning; null when there is none.
 */
@SuppressWarnings("deprecation")
public interface OpenCameraInterface {

    Camera open();
}
