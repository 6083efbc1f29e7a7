/*
 * Shows a full-screen camera preview with the screen kept on and the orientation locked. A new
 * CameraPreview is opened on each resume and released on pause and on destroy. cameraCallback
 * records the preview size and camera id whenever a camera opens. change switches cameraFacing
 * between 0 and 1 and rebuilds the preview from the measured size of previewView.
 * showCapturedImage opens ShowImgActivity with request code 10010, and an OK result for that code
 * closes this screen.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.ralreno.camera.camerautil.Codeview;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import unnamed.CameraPreview;
import unnamed.CameraStateCallback;

public class PreCameraActivity extends BaseActivity {

    public CameraPreview camera;

    /**
     * Starts at the front-facing constant, 1. change alternates it with 0, the back-facing
     * constant.
     */
    public Integer cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    public Camera.Size previewSize;
    public Integer cameraId;

    public boolean captureRequested = false;
    public String imagePath;
    public View previewView;

    public CameraStateCallback cameraCallback = new CameraStateCallback() {
        @Override
        public void onCameraClosed() {
        }

        @Override
        public void onCameraOpened(Camera cm, int camid, int num, boolean v) {
            // 获取预览尺寸
            previewSize = cm.getParameters().getPreviewSize();
            // 保存相机ID号
            cameraId = camid;
            Log.logDebug("相机id", camid + " ");
        }

        @Override
        public void onCameraError(Exception e) {
        }
    };

    public final void showCapturedImage() {
        Intent it1 = new Intent(this, ShowImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", imagePath);
        it1.putExtra("bundle", bundle);
        startActivityForResult(it1, 10010);

        // The path is cleared once it has been put into the bundle.
        imagePath = null;
    }

    public void kacha(View view) {
        this.captureRequested = true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //关闭当前界面
        if (resultCode == RESULT_OK && requestCode == 10010) {
            this.finish();
        }

    }

    public void change(View view) {
        // Example: 1 gives (1 + 1) % 2 = 0, the back camera, and 0 gives 1, the front camera.
        this.cameraFacing = (cameraFacing + 1) % 2;
        // The open camera is released before the new one is built, since the Camera API lets only
        // one client hold a camera at a time.
        camera.release();
        CameraPreview.Builder builder = new CameraPreview.Builder();
        // Unlike onResume, this uses previewView's measured size, which is zero until the view has
        // been laid out.
        builder.viewSize = new Point(previewView.getMeasuredWidth(), previewView.getMeasuredHeight());
        builder.rotation = getWindowManager().getDefaultDisplay().getRotation();
        Integer facing = this.cameraFacing;
        builder.facing = facing != null ? facing.intValue() : 1;
        builder.useFlash = false;
        builder.setPreviewView(previewView);
        builder.callback = cameraCallback;
        this.camera = builder.build();
        camera.open();
        camera.startPreview();

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_camera);
        Codeview cv = (Codeview) findViewById(R.id.cv);
        // 设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Hidden navigation with sticky immersive mode is applied only from API 19, where
        // IMMERSIVE_STICKY exists.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().setAttributes(lp);
        }

        // 锁定当前屏幕方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        previewView = findViewById(R.id.preview);
    }

    @Override
    public void onDestroy() {
        // Nulling after release keeps a later onDestroy from releasing the same camera a second
        // time after onPause.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        int width = 1920;
        int heigh = 1080;
        CameraPreview.Builder builder = new CameraPreview.Builder();
        // The view size is fixed at 1080 wide by 1920 high, with heigh passed as x, whatever the
        // real size of previewView.
        builder.viewSize = new Point(heigh, width);
        builder.rotation = getWindowManager().getDefaultDisplay().getRotation();
        Integer facing = this.cameraFacing;
        builder.facing = facing != null ? facing.intValue() : 1;
        builder.useFlash = false;
        builder.setPreviewView(previewView);
        builder.callback = cameraCallback;
        // A new camera is built on every resume; onPause releases it.
        this.camera = builder.build();
        camera.open();
        camera.startPreview();
        // The camera is opened and previewing before super.onResume is called.
        super.onResume();
    }
}
