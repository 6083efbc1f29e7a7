/*
 * Drives capture actions for a JCameraView by reading and writing its fields and calling the
 * CameraController singleton. takePicture asks the controller for a photo and either hands it to
 * the N listener or shows it in e, then restarts the preview. stopRecord sets u to 32, turns the
 * current preview frame into a rotated first-frame bitmap and starts the controller's
 * MediaRecorder. startRecord shows f_2 and g and schedules a stop that puts u back to 16, and
 * playVideo stops the recorder and loops the resulting file in a MediaPlayer on a background
 * thread. Each call acts only when the view's u, v and x fields hold the values its guard checks.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.R;
import com.ralreno.camera.CameraIMActivity$CaptureCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class CameraCaptureListener2 implements CaptureActionListener {

    /**
     * Every method reads and writes this view's fields directly, so the listener stays bound to
     * one view for its lifetime.
     */
    public final JCameraView cameraView;
    public CameraCaptureListener2(JCameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public void takePicture() {
        // Runs only when u is 16 and x is false. x goes true here and back to false in the picture
        // callback, so a second tap before the callback arrives does nothing. i is hidden before
        // the request is sent.
        if (this.cameraView.u == 16 && !this.cameraView.x) {
            this.cameraView.u = 32;
            this.cameraView.x = true;
            this.cameraView.i.setVisibility(View.INVISIBLE);
            CameraController.getInstance().takePicture(new CameraController.TakePictureCallback() {
                @Override
                public void onPictureTaken(final Bitmap bitmap, boolean fitXY) {
                    // With E set, the picture goes to the N listener and the view returns to
                    // preview; otherwise it is kept in o and shown in e.
                    if (CameraCaptureListener2.this.cameraView.E) {
                        CameraResultListener resultListener = CameraCaptureListener2.this.cameraView.N;
                        if (resultListener != null) {
                            // When any of M, L or K is set, a(k) builds an overlay bitmap and
                            // a(bitmap, overlay) merges it onto the photo before delivery; with
                            // all three false the raw bitmap is passed on. The cast assumes N is a
                            // CameraIMActivity$CaptureCallback.
                            if (!CameraCaptureListener2.this.cameraView.M && !CameraCaptureListener2.this.cameraView.L && !CameraCaptureListener2.this.cameraView.K) {
                                ((CameraIMActivity$CaptureCallback)resultListener).onCaptured(bitmap);
                            } else {
                                Bitmap overlay = CameraCaptureListener2.this.cameraView.a(CameraCaptureListener2.this.cameraView.k);
                                Bitmap merged = CameraCaptureListener2.this.cameraView.a(bitmap, overlay);
                                ((CameraIMActivity$CaptureCallback)CameraCaptureListener2.this.cameraView.N).onCaptured(merged);
                            }
                        }

                        // The preview is stopped and started again around the state change, with s
                        // set to 1, w to true, u to 48, and x cleared for the next takePicture,
                        // which still needs u back at 16.
                        CameraController.getInstance().stopPreview();
                        CameraCaptureListener2.this.cameraView.s = 1;
                        CameraCaptureListener2.this.cameraView.w = true;
                        CameraCaptureListener2.this.cameraView.u = 48;
                        CameraCaptureListener2.this.cameraView.x = false;
                        CameraController.getInstance().startPreview(CameraCaptureListener2.this.cameraView);
                        if (CameraCaptureListener2.this.cameraView.u == 48) {
                            // A MediaPlayer still playing in j is stopped, released and set to
                            // null, so playVideo builds a new one next time.
                            if (CameraCaptureListener2.this.cameraView.j != null && CameraCaptureListener2.this.cameraView.j.isPlaying()) {
                                CameraCaptureListener2.this.cameraView.j.stop();
                                CameraCaptureListener2.this.cameraView.j.release();
                                CameraCaptureListener2.this.cameraView.j = null;
                            }

                            JCameraView.a(CameraCaptureListener2.this.cameraView, CameraCaptureListener2.this.cameraView.s, false);
                        }

                        CameraCaptureListener2.this.cameraView.D.cancel();
                    } else {
                        if (!CameraCaptureListener2.this.cameraView.M && !CameraCaptureListener2.this.cameraView.L && !CameraCaptureListener2.this.cameraView.K) {
                            // o receives the merged bitmap when M, L or K is set, while e below is
                            // given the raw bitmap in either case.
                            CameraCaptureListener2.this.cameraView.o = bitmap;
                        } else {
                            Bitmap overlay = CameraCaptureListener2.this.cameraView.a(CameraCaptureListener2.this.cameraView.k);
                            CameraCaptureListener2.this.cameraView.o = CameraCaptureListener2.this.cameraView.a(bitmap, overlay);
                        }

                        CameraController.getInstance().stopPreview();
                        CameraCaptureListener2.this.cameraView.s = 1;
                        CameraCaptureListener2.this.cameraView.w = true;
                        CameraCaptureListener2.this.cameraView.u = 48;
                        // fitXY from the controller decides whether e stretches the image to its
                        // bounds (FIT_XY) or keeps its aspect ratio, centred (FIT_CENTER).
                        if (fitXY) {
                            CameraCaptureListener2.this.cameraView.e.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            CameraCaptureListener2.this.cameraView.e.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }

                        CameraCaptureListener2.this.cameraView.e.setImageBitmap(bitmap);
                        CameraCaptureListener2.this.cameraView.e.setVisibility(View.VISIBLE);
                        // h.b() and h.c() run, x is cleared, and f_2 and g are hidden before the
                        // preview restarts behind e.
                        CameraCaptureListener2.this.cameraView.h.b();
                        CameraCaptureListener2.this.cameraView.h.c();
                        CameraCaptureListener2.this.cameraView.x = false;
                        CameraCaptureListener2.this.cameraView.f_2.setVisibility(View.INVISIBLE);
                        CameraCaptureListener2.this.cameraView.g.setVisibility(View.INVISIBLE);
                        CameraController.getInstance().startPreview(CameraCaptureListener2.this.cameraView);
                    }

                }
            });

        }
    }

    @Override
    public void zoom(float zoom) {
        // The zoom value is forwarded to the controller together with the fixed argument 144.
        CameraController.getInstance().setZoom(zoom, 144);
    }

    @Override
    public void playVideo(long time) {
        // The controller's context is set from the view before the recorder is stopped with false.
        CameraController.getInstance().context = cameraView.getContext();
        CameraController.instance.stopRecord(false, new CameraController.StopRecordCallback() {
            @Override
            public void onRecordStopped(final String url, final Bitmap firstFrame) {
                // When the recorder reports its file, u becomes 48 and q, r, s (set to 2) and p
                // keep the url, the passed time and the first frame.
                CameraCaptureListener2.this.cameraView.u = 48;
                CameraCaptureListener2.this.cameraView.q = url;
                CameraCaptureListener2.this.cameraView.r = time;
                CameraCaptureListener2.this.cameraView.s = 2;
                CameraCaptureListener2.this.cameraView.p = firstFrame;
                (new Thread(new Runnable() {
                    public void run() {
                        try {
                            // An existing j is reused after reset(), which returns it to the idle
                            // state that setDataSource needs; otherwise a new player is created.
                            if (CameraCaptureListener2.this.cameraView.j == null) {
                                CameraCaptureListener2.this.cameraView.j = new MediaPlayer();
                            } else {
                                CameraCaptureListener2.this.cameraView.j.reset();
                            }

                            String message = "URL = " + url;
                            CameraCaptureListener2.this.cameraView.j.setDataSource(url);
                            CameraCaptureListener2.this.cameraView.j.setSurface(CameraCaptureListener2.this.cameraView.d.getHolder().getSurface());
                            CameraCaptureListener2.this.cameraView.j.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                            CameraCaptureListener2.this.cameraView.j.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            // Each video size change calls b with the player's video width and
                            // height. Playback starts from the prepared listener, and setLooping
                            // keeps it repeating. An IOException from setDataSource or prepare is
                            // only printed, and j is left unstarted.
                            CameraCaptureListener2.this.cameraView.j.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                                public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                                    CameraCaptureListener2.this.cameraView.b(CameraCaptureListener2.this.cameraView.j.getVideoWidth(), CameraCaptureListener2.this.cameraView.j.getVideoHeight());
                                }
                            });
                            CameraCaptureListener2.this.cameraView.j.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                public void onPrepared(MediaPlayer player) {
                                    CameraCaptureListener2.this.cameraView.j.start();
                                }
                            });
                            CameraCaptureListener2.this.cameraView.j.setLooping(true);
                            CameraCaptureListener2.this.cameraView.j.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                })).start();
            }
        });
        // C.b(time) runs as soon as the stop is requested, without waiting for onRecordStopped.
        cameraView.C.b(time);
    }

    @Override
    public void startRecord(long time) {
        // Acts when u is 32 or v is false. v goes true here and back to false when the scheduled
        // stop completes.
        if (CameraCaptureListener2.this.cameraView.u == 32 || !CameraCaptureListener2.this.cameraView.v) {
            cameraView.v = true;
            CameraCaptureListener2.this.cameraView.h.setTextWithAnimation(cameraView.c.getString(R.string.video_short));
            CameraCaptureListener2.this.cameraView.f_2.setRotation(0.0F);
            CameraCaptureListener2.this.cameraView.f_2.setVisibility(View.VISIBLE);
            CameraCaptureListener2.this.cameraView.g.setRotation(0.0F);

            // g is shown only when F is 0 and is removed from layout otherwise.
            if (CameraCaptureListener2.this.cameraView.F == 0) {
                CameraCaptureListener2.this.cameraView.g.setVisibility(View.VISIBLE);
            } else {
                CameraCaptureListener2.this.cameraView.g.setVisibility(View.GONE);
            }

            CameraController.getInstance().attachView(CameraCaptureListener2.this.cameraView.f_2);
            // A stop is scheduled for 6000 - time ms: with time 1500 it fires after 4500 ms, and a
            // time of 6000 or more leaves no positive delay. The stop passes true, and its
            // callback calls h.a(false) and resets u to 16 and both v and w to false.
            cameraView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CameraController.getInstance().stopRecord(true, new CameraController.StopRecordCallback() {
                        @Override
                        public void onRecordStopped(String url, Bitmap firstFrame) {
                            CameraCaptureListener2.this.cameraView.h.a(false);
                            CameraCaptureListener2.this.cameraView.u = 16;
                            CameraCaptureListener2.this.cameraView.v = false;
                            CameraCaptureListener2.this.cameraView.w = false;
                        }
                    });
                }
            }, 6000 - time);
            // C.a(time) runs right after scheduling, not when the stop fires.
            cameraView.C.a(time);

        }
    }

    @Override
    public void stopRecord() {
        // Acts when u is 16 or v is false. It hides f_2, g and i, calls h.a(true), and sets w to
        // true and u to 32 before it touches the camera.
        if (CameraCaptureListener2.this.cameraView.u == 16 || !CameraCaptureListener2.this.cameraView.v) {
            CameraCaptureListener2.this.cameraView.f_2.setVisibility(View.GONE);
            CameraCaptureListener2.this.cameraView.g.setVisibility(View.GONE);
            CameraCaptureListener2.this.cameraView.h.a(true);
            CameraCaptureListener2.this.cameraView.w = true;
            CameraCaptureListener2.this.cameraView.u = 32;
            CameraCaptureListener2.this.cameraView.i.setVisibility(View.INVISIBLE);
            CameraController controller = CameraController.getInstance();

            Surface surface = CameraCaptureListener2.this.cameraView.d.getHolder().getSurface();
            // The preview callback is cleared before the last preview frame held in previewData is
            // converted.
            controller.camera.setPreviewCallback((Camera.PreviewCallback)
                    null);
            // rotation is deviceAngle turned a further 90 degrees and wrapped to 0-359:
            // deviceAngle 0 gives 90, 180 gives 270, and 270 gives 0.
            int rotation = (controller.deviceAngle + 90) % 360;

            Camera.Parameters parameters = controller.camera.getParameters();
            int width = parameters.getPreviewSize().width;
            int height = parameters.getPreviewSize().height;
            // The preview frame is compressed to JPEG at quality 50 over the full width-by-height
            // rectangle and decoded back into a Bitmap, because YuvImage offers only JPEG output.
            YuvImage image = new YuvImage(controller.previewData, parameters.getPreviewFormat(), width, height, (int[])null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, width, height), 50, stream);
            byte[] bytes = stream.toByteArray();
            controller.firstFrame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            Matrix matrix = new Matrix();
            // The back camera's frame is rotated by rotation and the front camera's by a fixed
            // 270; any other camera id gets an identity matrix. createBitmap with filter true then
            // replaces firstFrame with the rotated copy.
            if (controller.selectedCameraId == controller.backCameraId) {
                matrix.setRotate((float)rotation);
            } else if (controller.selectedCameraId == controller.frontCameraId) {
                matrix.setRotate((float)270);
            }

            controller.firstFrame = Bitmap.createBitmap(controller.firstFrame, 0, 0, controller.firstFrame.getWidth(), controller.firstFrame.getHeight(), matrix, true);

            // The recorder is configured and started only when isRecording is false. The camera,
            // recorder and parameters are each created if missing.
            if (!controller.isRecording) {
                if (controller.camera == null) {
                    controller.openCamera(controller.selectedCameraId);
                }

                if (controller.mediaRecorder == null) {
                    controller.mediaRecorder = new MediaRecorder();
                }

                if (controller.parameters == null) {
                    controller.parameters = controller.camera.getParameters();
                }
                // Continuous video focus is set only if the camera lists it, and the parameters
                // are applied while the camera is still locked.
                if (controller.parameters.getSupportedFocusModes().contains("continuous-video")) {
                    controller.parameters.setFocusMode("continuous-video");
                }

                controller.camera.setParameters(controller.parameters);
                //解锁不在释放摄后供媒体录制程序使用
                controller.camera.unlock();
                //重置
                controller.mediaRecorder.reset();
                //设置摄像头
                controller.mediaRecorder.setCamera(controller.camera);
                // MediaRecorder needs its sources set before setOutputFormat and its encoders
                // after it, so these calls must keep this order.
                controller.mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                controller.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                controller.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                //设置视频格式
                controller.mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                //设置音频格式
                controller.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                Camera.Size size;
                // When the camera reports no separate video sizes, the size is picked from the
                // preview sizes; both paths pass 0 and screenRatio to getOptimalSize.
                if (controller.parameters.getSupportedVideoSizes() == null) {
                    size = CameraSizeHelper.getInstance().getOptimalSize(controller.parameters.getSupportedPreviewSizes(), 0, controller.screenRatio);
                } else {
                    CameraSizeHelper.getInstance().getOptimalSize(controller.parameters.getSupportedVideoSizes(), 0, controller.screenRatio);
                    size = CameraSizeHelper.getInstance().getOptimalSize(controller.parameters.getSupportedVideoSizes(), 0, controller.screenRatio);
                }

                int videoWidth = size.width;
                int videoHeight = size.height;
                // A square result, with width equal to height, is replaced by previewWidth and
                // previewHeight.
                if (videoWidth == videoHeight) {
                    controller.mediaRecorder.setVideoSize(controller.previewWidth, controller.previewHeight);
                } else {
                    controller.mediaRecorder.setVideoSize(videoWidth, videoHeight);
                }


                //设置输出视频的方向
                StringBuildUtils.log("-=----------------------", rotation);
                // For a front camera with cameraAngle 270, rotation 0 maps to 180, 270 to 270 and
                // anything else to 90. Other front cameras swap 90 and 270 and pass other values
                // through, and the back camera uses rotation as is. Example: deviceAngle 0 gives
                // rotation 90, so the hint is 90 for the back camera, 90 for a front camera at
                // 270, and 270 for another front camera.
                if (controller.selectedCameraId == controller.frontCameraId) {
                    if (controller.cameraAngle == 270) {
                        if (rotation == 0) {
                            controller.mediaRecorder.setOrientationHint(180);
                        } else if (rotation == 270) {
                            controller.mediaRecorder.setOrientationHint(270);
                        } else {
                            controller.mediaRecorder.setOrientationHint(90);
                        }
                    } else if (rotation == 90) {
                        controller.mediaRecorder.setOrientationHint(270);
                    } else if (rotation == 270) {
                        controller.mediaRecorder.setOrientationHint(90);
                    } else {
                        controller.mediaRecorder.setOrientationHint(rotation);
                    }
                } else {
                    controller.mediaRecorder.setOrientationHint(rotation);
                }
                //设置比特率 兴趣质量
                boolean lowBitrate = false;
                // Build.DEVICE is compared exactly with each entry of
                // DeviceCompat.lowBitrateDevices. A match sets the video bitrate to 400000 bits
                // per second; otherwise controller.bitRate is used.
                int count = DeviceCompat.lowBitrateDevices.length;
                for (int index = 0; index < count; ++index) {
                    String device = DeviceCompat.lowBitrateDevices[index];
                    if (device.equals(Build.DEVICE)) {
                        lowBitrate = true;
                        break;
                    }
                }

                if (lowBitrate) {
                    controller.mediaRecorder.setVideoEncodingBitRate(400000);
                } else {
                    controller.mediaRecorder.setVideoEncodingBitRate(controller.bitRate);
                }

                controller.mediaRecorder.setPreviewDisplay(surface);
                // Each call names a new file from the current time in milliseconds. An empty
                // saveVideoPath is first filled from PathUtils.getStoragePath with the
                // controller's context and 3.
                controller.videoFileName = "video" + System.currentTimeMillis() + ".mp4";
                if (controller.saveVideoPath.equals("")) {
                    controller.saveVideoPath = PathUtils.getStoragePath(controller.context, 3);
                }

                controller.videoFilePath = controller.saveVideoPath + File.separator + controller.videoFileName;
                controller.mediaRecorder.setOutputFile(controller.videoFilePath);

                // isRecording becomes true only if start succeeds. IllegalStateException and
                // IOException notify errorListener when set. Any other RuntimeException locks the
                // camera again and notifies errorListener when set.
                try {
                    controller.mediaRecorder.prepare();
                    controller.mediaRecorder.start();
                    controller.isRecording = true;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    if (controller.errorListener != null) {
                        controller.errorListener.onError();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (controller.errorListener != null) {
                        controller.errorListener.onError();
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    controller.mediaRecorder.reset();
                    controller.camera.lock();
                    if (controller.errorListener != null) {
                        controller.errorListener.onError();
                    }
                }
            }

            // C.b() runs whenever the guard passed, whether the recorder started, failed or was
            // already recording.
            CameraCaptureListener2.this.cameraView.C.b();
        }
    }

    @Override
    public void cancel() {
        // Only forwards to J when it is set; no view or controller state changes.
        if (cameraView.J != null) {
            cameraView.J.onCancel();
        }
    }
}
