package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.R;

import java.io.File;

/**
 * Shows a picture just taken or picked (extra image_path; data names the chat it is for) before it
 * is used. Send returns its path as "imagepath" with RESULT_OK; cancel or back returns
 * RESULT_CANCELED and the picture is not sent.
 */
public class ImageFilterActivity extends BaseActivity {

    private String imagePath;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        imagePath = getIntent().getStringExtra("image_path");
        // WeexIFActivity can start this screen without a path; there is then nothing to show.
        if (imagePath == null || !new File(imagePath).exists()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(R.string.cancel);
        Button send = new Button(this);
        send.setText(R.string.send);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(send, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);

        Glide.with(this).load(new File(imagePath)).into(imageView);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("imagepath", imagePath);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
