// Stand-in for the yasea RTMP publisher: keeps the settings, camera id and publish URL it is handed and logs each start/stop; no camera, encoder or RTMP connection exists.
package net.ossrs.yasea;

import android.util.Log;

public class SrsPublisher {

    private static final String TAG = "SrsPublisher";

    private final SrsCameraView cameraView;
    private SrsEncodeHandler encodeHandler;
    private Object rtmpHandler;
    private int previewWidth, previewHeight;
    private int outputWidth, outputHeight;
    private boolean sendVideoOnly;
    private int screenOrientation;
    private int cameraId;
    private boolean cameraStarted;
    private boolean recordPaused;
    private String publishUrl;

    public SrsPublisher(SrsCameraView view) {
        cameraView = view;
    }

    public void setEncodeHandler(SrsEncodeHandler handler) {
        encodeHandler = handler;
    }

    public void setRtmpHandler(Object handler) {
        rtmpHandler = handler;
    }

    public void setPreviewResolution(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setOutputResolution(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setSendVideoOnly(boolean videoOnly) {
        sendVideoOnly = videoOnly;
    }

    public void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }

    public void startCamera() {
        cameraStarted = true;
        Log.i(TAG, "startCamera " + cameraId + " preview " + previewWidth + "x" + previewHeight);
    }

    public void switchCameraFace(int id) {
        cameraId = id;
    }

    public int getCamraId() {
        return cameraId;
    }

    public void startPublish(String url) {
        publishUrl = url;
        Log.i(TAG, "startPublish " + url + " output " + outputWidth + "x" + outputHeight + " at " + SrsEncoder.VFPS + " fps");
    }

    public void stopPublish() {
        Log.i(TAG, "stopPublish " + publishUrl);
        publishUrl = null;
    }

    public void pauseRecord() {
        recordPaused = true;
    }

    public void resumeRecord() {
        recordPaused = false;
    }

    public void stopRecord() {
        recordPaused = false;
    }

    public void onDestroy() {
        cameraStarted = false;
    }
}
