package com.ralreno.photoedit.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪框: the crop window over the picture, darkened outside. A finger near a corner resizes it,
 * inside it moves it, always within the view. The window is kept in one static rect, as the
 * touch helpers ask about it without a view at hand.
 */
public class CropOverlayView extends View {

    /** Below this width or height (px) the window shows no guidelines and is only moved. */
    public static final float GUIDELINES_LIMIT = 100f;

    public static final RectF cropWindow = new RectF();

    /** 0 never, 1 while touched, 2 always. */
    public int guidelines = 1;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float touchSlop;
    /** Corner being dragged (0 left-top, 1 right-top, 2 right-bottom, 3 left-bottom), 4 moving, -1 none. */
    public int dragging = -1;
    public float lastX, lastY;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = 24 * getResources().getDisplayMetrics().density;
    }

    /** Whether the window is big enough for guidelines and corner handling. */
    public static boolean isActive() {
        return cropWindow.width() >= GUIDELINES_LIMIT && cropWindow.height() >= GUIDELINES_LIMIT;
    }

    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cropWindow.set(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF r = cropWindow;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xB0000000);
        canvas.drawRect(0, 0, getWidth(), r.top, paint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, r.top, r.left, r.bottom, paint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        canvas.drawRect(r, paint);
        if (guidelines == 2 || (guidelines == 1 && dragging >= 0)) {
            if (isActive()) {
                paint.setStrokeWidth(1);
                for (int i = 1; i < 3; i++) {
                    float x = r.left + r.width() * i / 3, y = r.top + r.height() * i / 3;
                    canvas.drawLine(x, r.top, x, r.bottom, paint);
                    canvas.drawLine(r.left, y, r.right, y, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        RectF r = cropWindow;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = -1;
                float[][] corners = {{r.left, r.top}, {r.right, r.top}, {r.right, r.bottom}, {r.left, r.bottom}};
                if (isActive()) {
                    for (int i = 0; i < 4; i++) {
                        if (Math.abs(x - corners[i][0]) <= touchSlop && Math.abs(y - corners[i][1]) <= touchSlop) {
                            dragging = i;
                        }
                    }
                }
                if (dragging < 0 && r.contains(x, y)) {
                    dragging = 4;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return dragging >= 0;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                lastX = x;
                lastY = y;
                if (dragging == 4) {
                    dx = Math.max(-r.left, Math.min(getWidth() - r.right, dx));
                    dy = Math.max(-r.top, Math.min(getHeight() - r.bottom, dy));
                    r.offset(dx, dy);
                } else if (dragging >= 0) {
                    float min = GUIDELINES_LIMIT;
                    if (dragging == 0 || dragging == 3) {
                        r.left = Math.max(0, Math.min(r.right - min, r.left + dx));
                    } else {
                        r.right = Math.min(getWidth(), Math.max(r.left + min, r.right + dx));
                    }
                    if (dragging == 0 || dragging == 1) {
                        r.top = Math.max(0, Math.min(r.bottom - min, r.top + dy));
                    } else {
                        r.bottom = Math.min(getHeight(), Math.max(r.top + min, r.bottom + dy));
                    }
                }
                invalidate();
                return true;
            default:
                dragging = -1;
                invalidate();
                return true;
        }
    }
}
