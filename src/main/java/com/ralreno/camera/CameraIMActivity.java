package com.ralreno.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.GetVideo;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.fc.selectimage.FriendCircleNewSendImgTxtActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashSet;

import unnamed.ImageItem;
import unnamed.SelectedImages;
import unnamed.StringSetHolder;

/**
 * The app's camera screen (android.hardware.Camera preview): takes a photo or records a video as
 * the "type" extra allows (257 photo, 258 video, 259 both; pages ("isJs") default to video). A
 * video is kept as Video_&lt;ms&gt;.mp4 beside its first frame Thumbnail_&lt;ms&gt;.jpg, and the
 * thumbnail stands for it. The result goes, for a page, to GetVideo as the video path; for the
 * friend circle ("isFC"), into the selected images and back to its editor; otherwise into
 * StringSetHolder.values with RESULT_OK. Backing out answers a page with an empty path.
 */
public class CameraIMActivity extends Activity implements SurfaceHolder.Callback {

    public static final int TYPE_PHOTO = 257;
    public static final int TYPE_VIDEO = 258;
    public static final int TYPE_BOTH = 259;

    public int type;
    public boolean isJs;
    public boolean isFC;
    public SurfaceView preview;
    public Camera camera;
    public MediaRecorder recorder;
    public File dir;
    public String videoPath;
    public String thumbnailPath;
    public Button shutterButton;
    public Button recordButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isJs = getIntent().getBooleanExtra("isJs", false);
        isFC = getIntent().getBooleanExtra("isFC", false);
        type = getIntent().getIntExtra("type", isJs ? TYPE_VIDEO : TYPE_BOTH);
        dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getFilesDir(), "camera");
        }
        dir.mkdirs();

        FrameLayout root = new FrameLayout(this);
        preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        root.addView(preview);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER);
        Button cancelButton = new Button(this);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(v -> cancel());
        bar.addView(cancelButton);
        if (type != TYPE_VIDEO) {
            shutterButton = new Button(this);
            shutterButton.setText(R.string.camera);
            shutterButton.setOnClickListener(v -> takePhoto());
            bar.addView(shutterButton);
        }
        if (type != TYPE_PHOTO) {
            recordButton = new Button(this);
            recordButton.setText(R.string.video_short);
            recordButton.setOnClickListener(v -> toggleRecording());
            bar.addView(recordButton);
        }
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Log.e("CameraIMActivity", "camera: " + e);
            Toast.makeText(this, getString(R.string.camera) + getString(R.string.fail), Toast.LENGTH_SHORT).show();
            cancel();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    public void takePhoto() {
        if (camera == null || recorder != null) {
            return;
        }
        camera.takePicture(null, null, (data, cam) -> {
            File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
                out.close();
                deliver(file.getAbsolutePath(), null);
            } catch (Exception e) {
                Log.e("CameraIMActivity", file + ": " + e);
                cancel();
            }
        });
    }

    public void toggleRecording() {
        if (camera == null) {
            return;
        }
        if (recorder == null) {
            long now = System.currentTimeMillis();
            videoPath = new File(dir, "Video_" + now + ".mp4").getAbsolutePath();
            thumbnailPath = new File(dir, "Thumbnail_" + now + ".jpg").getAbsolutePath();
            try {
                camera.unlock();
                recorder = new MediaRecorder();
                recorder.setCamera(camera);
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOrientationHint(90);
                recorder.setOutputFile(videoPath);
                recorder.setPreviewDisplay(preview.getHolder().getSurface());
                recorder.prepare();
                recorder.start();
            } catch (Exception e) {
                Log.e("CameraIMActivity", "record: " + e);
                release();
                cancel();
            }
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e("CameraIMActivity", "record stop: " + e);
            cancel();
            return;
        }
        recorder.release();
        recorder = null;
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        try {
            FileOutputStream out = new FileOutputStream(thumbnailPath);
            if (frame != null) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            out.close();
        } catch (Exception e) {
            Log.e("CameraIMActivity", thumbnailPath + ": " + e);
        }
        deliver(thumbnailPath, videoPath);
    }

    /** Hands the photo (or the video's thumbnail and video) to whoever opened the camera. */
    public void deliver(String path, String video) {
        release();
        if (isJs) {
            if (GetVideo.instance != null) {
                GetVideo.instance.returnVideo(video == null ? "" : video);
            }
        } else if (isFC) {
            ImageItem item = new ImageItem();
            item.imagePath = path;
            item.fromCamera = true;
            SelectedImages.selectedImages.add(item);
            startActivity(new Intent(this, FriendCircleNewSendImgTxtActivity.class));
        } else {
            StringSetHolder.values = new LinkedHashSet<String>();
            StringSetHolder.values.add(path);
            setResult(RESULT_OK);
        }
        finish();
    }

    public void cancel() {
        release();
        if (isJs && GetVideo.instance != null) {
            GetVideo.instance.returnVideo("");
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            release();
        }
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
