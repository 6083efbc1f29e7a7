/*
 * Opens the first back-facing camera, falling back to camera 0 when none faces back and returning
 * null when the device reports no cameras.
 */
package com.ralreno.oncon.barcode.camera;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.util.Log;

public final class GingerbreadOpenCameraInterface implements OpenCameraInterface {

  @SuppressLint("NewApi")
  @Override
  public Camera open() {
    int numCameras = Camera.getNumberOfCameras();
    if (numCameras == 0) {
      Log.w("com.myyule.android", "No cameras!");
      return null;
    }

    int index = 0;
    // The scan stops at the first back-facing index, so with front at 0 and back at 1 index ends
    // at 1; with no back camera index ends equal to numCameras.
    while (index < numCameras) {
      CameraInfo cameraInfo = new CameraInfo();
      Camera.getCameraInfo(index, cameraInfo);
      if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
        break;
      }
      index++;
    }

    if (index < numCameras) {
      Log.i("com.myyule.android", "Opening camera #" + index);
      return Camera.open(index);
    } else {
      Log.i("com.myyule.android", "No camera facing back; returning camera #0");
      return Camera.open(0);
    }
  }

}
