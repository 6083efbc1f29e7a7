// Stand-in for the card-scan camera view: a FrameLayout showing the tip text and keeping the settings and listeners it is handed; no camera is opened, so nothing is ever captured. onPause() and onResume() are its pause and resume.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class JCameraView4Scan extends FrameLayout {

    private final TextView tipView;
    private String saveVideoPath;
    private int mediaQuality;
    private Object errorListener;
    private Object cameraListener;
    private boolean resumed;

    public JCameraView4Scan(Context context) {
        this(context, null);
    }

    public JCameraView4Scan(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipView = new TextView(context);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setSaveVideoPath(String path) {
        saveVideoPath = path;
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    public void setMediaQuality(int bitRate) {
        mediaQuality = bitRate;
    }

    public void setErrorLisenter(Object listener) {
        errorListener = listener;
    }

    public void setJCameraLisenter(Object listener) {
        cameraListener = listener;
    }

    public void onPause() {
        resumed = false;
    }

    public void onResume() {
        resumed = true;
    }
}
