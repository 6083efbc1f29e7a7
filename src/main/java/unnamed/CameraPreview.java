package unnamed;

import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.ralreno.core.util.Log;

/**
 * A camera (front or back) previewed in a SurfaceView or TextureView, set up with a Builder.
 * Failures go to the callback's onCameraError.
 */
public class CameraPreview {

    public static class Builder {
        public Point viewSize;
        public int rotation;
        public int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        public boolean useFlash;
        public View previewView;
        public CameraStateCallback callback;

        public Builder setPreviewView(View view) {
            this.previewView = view;
            return this;
        }

        public CameraPreview build() {
            return new CameraPreview(this);
        }
    }

    public final Builder config;
    public Camera camera;
    public int cameraId = -1;

    public CameraPreview(Builder config) {
        this.config = config;
    }

    /** Opens the first camera of the wanted facing (or camera 0 when there is none). */
    public void open() {
        try {
            int count = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            cameraId = 0;
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == config.facing) {
                    cameraId = i;
                    break;
                }
            }
            camera = Camera.open(cameraId);
            if (config.useFlash) {
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(p);
            }
            if (config.callback != null) {
                config.callback.onCameraOpened(camera, cameraId, count, config.useFlash);
            }
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
            }
            camera = null;
            if (config.callback != null) {
                config.callback.onCameraError(e);
            }
        }
    }

    public void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            if (config.previewView instanceof SurfaceView) {
                camera.setPreviewDisplay(((SurfaceView) config.previewView).getHolder());
            } else if (config.previewView instanceof TextureView && ((TextureView) config.previewView).getSurfaceTexture() != null) {
                camera.setPreviewTexture(((TextureView) config.previewView).getSurfaceTexture());
            }
            camera.startPreview();
        } catch (Exception e) {
            if (config.callback != null) {
                config.callback.onCameraError(e);
            }
        }
    }

    public void release() {
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
            camera.release();
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
        camera = null;
        if (config.callback != null) {
            config.callback.onCameraClosed();
        }
    }
}
