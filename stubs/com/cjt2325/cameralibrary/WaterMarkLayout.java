// Stand-in for the photo watermark strip: a vertical layout with the watermark image, a clock updated every second and the location text; start(...) picks the parts shown and starts the clock, stop() stops it.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WaterMarkLayout extends LinearLayout {

    private final ImageView watermarkView;
    private final TextView timeView;
    private final TextView locationView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private String location;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timeView.setText(timeFormat.format(new Date()));
            handler.postDelayed(this, 1000);
        }
    };

    public WaterMarkLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        watermarkView = new ImageView(context);
        timeView = new TextView(context);
        locationView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        locationView.setTextColor(Color.WHITE);
        addView(watermarkView);
        addView(timeView);
        addView(locationView);
    }

    public void start(boolean showWatermark, boolean showTime, boolean showLocation) {
        watermarkView.setVisibility(showWatermark ? View.VISIBLE : View.GONE);
        timeView.setVisibility(showTime ? View.VISIBLE : View.GONE);
        locationView.setVisibility(showLocation ? View.VISIBLE : View.GONE);
        handler.removeCallbacks(tick);
        if (showTime) {
            tick.run();
        }
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    public void setWatermark(int resId) {
        watermarkView.setImageResource(resId);
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
        locationView.setText(location);
    }
}
