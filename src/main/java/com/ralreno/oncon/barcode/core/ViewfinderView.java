package com.ralreno.oncon.barcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ProximityCallback;

/**
 * 扫描窗口: darkens the preview outside the camera manager's framing rect, outlines the rect and
 * sweeps a scan line down through it while scanning.
 */
public class ViewfinderView extends View {

    public static final long ANIMATION_DELAY = 30L;

    public ProximityCallback cameraManager;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int maskColor = 0x60000000;
    public int frameColor = Color.WHITE;
    public int laserColor = Color.rgb(0x33, 0x99, 0xFF);
    /** Height of the scan line inside the frame. */
    public int scannerOffset = 0;

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(ProximityCallback cameraManager) {
        this.cameraManager = cameraManager;
    }

    /** Redraws the viewfinder, e.g. after a result has been shown. */
    public void drawViewfinder() {
        scannerOffset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth(), height = getHeight();
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        paint.setColor(frameColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(laserColor);
        int y = frame.top + scannerOffset;
        canvas.drawRect(frame.left + 2, y - 1, frame.right - 1, y + 2, paint);
        scannerOffset = (scannerOffset + 5) % Math.max(1, frame.height());
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
