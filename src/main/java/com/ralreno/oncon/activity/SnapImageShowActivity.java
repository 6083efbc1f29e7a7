package com.ralreno.oncon.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.ralreno.oncon.api.SIXmppMessage;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the picture of a snap (burn-after-reading) message (extra "filepath") for its time
 * ("times": [0, seconds]); then a received picture's file is deleted. The answer tells the chat the
 * time left ("secondtime", 0) for the message at "position".
 */
public class SnapImageShowActivity extends BaseActivity {

    private final Handler handler = new Handler();
    private int position;
    private boolean received;
    private String filePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra("filepath");
        position = getIntent().getIntExtra("position", 0);
        received = getIntent().getIntExtra("sendmessage", 0) == SIXmppMessage.SourceType.RECEIVE_MESSAGE.ordinal();
        ArrayList<Integer> times = getIntent().getIntegerArrayListExtra("times");
        int seconds = times != null && times.size() > 1 ? times.get(1) : 5;
        ImageView image = new ImageView(this);
        image.setImageBitmap(BitmapFactory.decodeFile(filePath));
        setContentView(image);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, seconds * 1000L);
    }

    @Override
    public void finish() {
        handler.removeCallbacksAndMessages(null);
        if (received && filePath != null) {
            new File(filePath).delete();
        }
        Intent result = new Intent();
        result.putExtra("secondtime", 0);
        result.putExtra("position", position);
        setResult(RESULT_OK, result);
        super.finish();
    }
}
