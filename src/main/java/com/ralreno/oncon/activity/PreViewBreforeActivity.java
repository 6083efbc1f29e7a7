/*
 * Gate screen before the camera. click asks for the CAMERA permission through
 * BaseStringUtils.requestPermissions, and once it is granted opens PreCameraActivity and finishes
 * itself. A denial leaves the screen open, and close only finishes it.
 */
package com.ralreno.oncon.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;

import unnamed.PermissionCallback;
import unnamed.BaseStringUtils;

public class PreViewBreforeActivity extends BaseActivity {
    public void click(View view){
        BaseStringUtils.requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permissions) {
                startActivity(new Intent(PreViewBreforeActivity.this, PreCameraActivity.class));
                finish();
            }

            @Override
            public void onDenied(String[] permissions) {

            }
        }, Manifest.permission.CAMERA);
    }
    public void close(View view){
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_view_brefore);
    }
}
