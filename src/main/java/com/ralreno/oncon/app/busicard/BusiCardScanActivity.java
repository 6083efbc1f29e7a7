/*
 * Obtains a business card image for scanning, either from the camera view or by picking one
 * picture from the gallery. Every success path returns the image file path as the "path" extra
 * with RESULT_OK. Camera errors and denied permission finish with RESULT_CANCELED. onPause and
 * onResume are forwarded to the camera view.
 */
package com.ralreno.oncon.app.busicard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.cjt2325.cameralibrary.JCameraView4Scan;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.widget.TitleView;

import java.io.File;

import unnamed.CameraCaptureListener;
import unnamed.CameraErrorListener;
import unnamed.FileSaver;
import unnamed.ImagePicker;

public class BusiCardScanActivity extends BaseActivity {
    public TitleView titleView;
    public JCameraView4Scan cameraView;

    /**
     * Request code for the image picker, checked in onActivityResult.
     */
    public int selectRequestCode = 1001;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_busi_card_scan_activity);

        titleView = findViewById(R.id.title);
        titleView.setBG(R.color.busicard_scan_title_bg);

        cameraView = findViewById(R.id.jcameraview);
        //设置视频保存路径
        cameraView.setSaveVideoPath(FileSaver.getSavePath(this, 3));

        cameraView.setTip(this.getString(R.string.busicard_scan_tip));

        cameraView.setMediaQuality(1600000);
        //JCameraView监听

        cameraView.setErrorLisenter(new CameraErrorListener() {
            @Override
            public void onError() {
                //错误监听
                BusiCardScanActivity.this.setResult(Activity.RESULT_CANCELED);
                BusiCardScanActivity.this.finish();
            }

            @Override
            public void onPermissionDenied() {
                BusiCardScanActivity.this.setResult(Activity.RESULT_CANCELED);
                BusiCardScanActivity.this.finish();
            }
        });
        cameraView.setJCameraLisenter(new CameraCaptureListener() {
            @Override
            public void onCapture(Bitmap bitmap) {
                // The captured photo is written to a file, and its path is returned as "path" for
                // the caller to pass to scanBusiCard.
                String path = FileSaver.saveBitmap(BusiCardScanActivity.this, bitmap);
                Intent intent = new Intent();
                intent.putExtra("path", path);
                BusiCardScanActivity.this.setResult(Activity.RESULT_OK, intent);
                BusiCardScanActivity.this.finish();
            }

            @Override
            public void onRecordFinished(String url, Bitmap firstFrame, long duration) {
                // For a recording, only its first frame is saved, under the video file's name.
                File file = new File(url);
                String path = FileSaver.saveBitmap(BusiCardScanActivity.this, file.getName(), firstFrame);
                Intent intent = new Intent();
                intent.putExtra("path", path);
                BusiCardScanActivity.this.setResult(Activity.RESULT_OK, intent);
                BusiCardScanActivity.this.finish();
            }

            @Override
            public void onSuccess() {
                // Returns RESULT_OK with no intent, so no "path" extra is set.
                BusiCardScanActivity.this.setResult(Activity.RESULT_OK);
                BusiCardScanActivity.this.finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == selectRequestCode) {
            // A cancelled pick or a null intent leaves this screen open, so the user can capture
            // or pick again.
            if (RESULT_OK == resultCode && data != null) {
                String path = ImagePicker.getInstance(this).getPathFromIntent(data);
                Intent intent = new Intent();
                intent.putExtra("path", path);
                this.setResult(Activity.RESULT_OK, intent);
                this.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            this.finish();
        } else if (v.getId() == R.id.common_title_TV_right) {
            // The right title button opens the picker for a single picture, with its camera and
            // video options turned off.
            Intent intent = new Intent(this, FriendCicleSelectImageActivity.class );
            intent.putExtra("need_select",              1);
            intent.putExtra("show_limit_num",          "1");
            intent.putExtra("channel",             "jsapi_getphoto");
            intent.putExtra("showCamera",        false);
            intent.putExtra("showVideo",         false);
            intent.putExtra("rate",          "1");
            startActivityForResult(intent, selectRequestCode);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera view is paused and resumed together with the activity.
        cameraView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
