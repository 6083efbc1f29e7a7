/*
 * Shows a screenshot from the "path" extra and remembers it for a trouble report. The close icon
 * and the malfunction row get listeners from separate classes. When the path is non-empty, it is
 * saved with OpenTroubleOrderListener.orderUrl into the "image_path" preferences.
 */
package com.ralreno.oncon.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.R;

import java.io.File;

import unnamed.CloseClickListener;
import unnamed.OpenTroubleOrderListener;
import unnamed.PinyinUtils;

public class ScreenShotmalFunctionActivity extends BaseActivity {

    public String imagePath;
    public ImageView imageView,closeButton;
    public LinearLayout malfunctionLayout;

    @Override
    @SuppressLint("CheckResult")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_shotmal_function);

        imageView = (ImageView) findViewById(R.id.image);
        closeButton = (ImageView) findViewById(R.id.close);
        malfunctionLayout = (LinearLayout) findViewById(R.id.malfunction);

        imagePath = getIntent().getStringExtra("path");

        // Glide loads the file asynchronously and ties the request to this activity's lifecycle.
        Glide.with(this).load(new File(imagePath)).into(imageView);

        closeButton.setOnClickListener(new CloseClickListener(this));
        malfunctionLayout.setOnClickListener(new OpenTroubleOrderListener(this));

        // An empty path only toasts a failure message; the stored preferences are left unchanged.
        if (PinyinUtils.isEmpty(imagePath)){
            Toast.makeText(this,"截图获取失败！",Toast.LENGTH_SHORT).show();
        }else{
            //保存路径loadPath
            SharedPreferences sp = getSharedPreferences("image_path", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor =sp.edit();
            editor.putString("imagePath", imagePath);
            editor.putString("loadPath", OpenTroubleOrderListener.orderUrl);
            // Unlike apply, commit writes to disk synchronously on the calling main thread.
            editor.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
