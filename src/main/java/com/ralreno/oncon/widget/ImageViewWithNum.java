package com.ralreno.oncon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * App icon with its name under it and an unread number at its corner. While the app downloads,
 * a ring shows the progress in place of the icon; totalSize and downloadedSize are kept here by
 * the downloader's callbacks.
 */
public class ImageViewWithNum extends LinearLayout {

    /** Ring filled clockwise by progress out of maxProgress. */
    public static class ProgressCircleView extends View {
        public int progress = 0;
        public int maxProgress = 100;
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final RectF rect = new RectF();

        public ProgressCircleView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
        }

        public void setProgress(int progress) {
            this.progress = progress;
            postInvalidate();
        }

        public void setMaxProgress(int maxProgress) {
            this.maxProgress = maxProgress;
            postInvalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float stroke = 4 * getResources().getDisplayMetrics().density;
            paint.setStrokeWidth(stroke);
            rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
            paint.setColor(Color.LTGRAY);
            canvas.drawArc(rect, 0, 360, false, paint);
            paint.setColor(Color.rgb(0x33, 0x99, 0xFF));
            float sweep = maxProgress > 0 ? 360f * Math.min(progress, maxProgress) / maxProgress : 0;
            canvas.drawArc(rect, -90, sweep, false, paint);
        }
    }

    public ImageView imageView;
    public ProgressCircleView progressView;
    public TextView notiView;
    public TextView nameView;
    public int totalSize = 0;
    public int downloadedSize = 0;

    public ImageViewWithNum(Context context) {
        this(context, null);
    }

    public ImageViewWithNum(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_iv_with_num, this, true);
        imageView = (ImageView) findViewById(R.id.iv_with_num_image);
        notiView = (TextView) findViewById(R.id.iv_with_num_noti);
        nameView = (TextView) findViewById(R.id.iv_with_num_name);
        progressView = new ProgressCircleView(context);
        progressView.setVisibility(View.GONE);
        ((ViewGroup) imageView.getParent()).addView(progressView, 1,
                new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) imageView.getLayoutParams()));
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setIvBtn(int resId) {
        imageView.setImageResource(resId);
    }

    /** A number above 0 shows on the corner, over 99 as "99+"; anything else hides it. */
    public void setNoti(String numStr) {
        int num;
        try {
            num = Integer.parseInt(numStr);
        } catch (NumberFormatException e) {
            num = 0;
        }
        if (num <= 0) {
            notiView.setVisibility(View.GONE);
        } else {
            notiView.setText(num > 99 ? "99+" : String.valueOf(num));
            notiView.setVisibility(View.VISIBLE);
        }
    }

    /** After a rebind: the ring shows while a download is part way, the icon otherwise. */
    public void refresh() {
        boolean downloading = downloadedSize > 0 && downloadedSize < totalSize;
        progressView.setVisibility(downloading ? View.VISIBLE : View.GONE);
        imageView.setVisibility(downloading ? View.GONE : View.VISIBLE);
    }
}
