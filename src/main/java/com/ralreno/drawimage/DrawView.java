package com.ralreno.drawimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralreno.core.util.Log;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.DrawConfig;

/**
 * 画板: the picture fitted and centred, and the finger's lines drawn on it with the pen of
 * DrawConfig. save() writes the picture with the lines as a JPEG under the app's "draw" files.
 */
public class DrawView extends View {

    public Bitmap bitmap;
    /** The picture with the lines drawn so far, in the picture's pixels. */
    public Bitmap drawing;
    public Canvas drawingCanvas;
    public Path path;
    public Paint pen;
    public float lastX, lastY;
    public float scale = 1f, offsetX, offsetY;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        drawing = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawingCanvas = drawing == null ? null : new Canvas(drawing);
        fit();
        invalidate();
    }

    public final void fit() {
        if (drawing != null && getWidth() > 0 && getHeight() > 0) {
            scale = Math.min(getWidth() / (float) drawing.getWidth(), getHeight() / (float) drawing.getHeight());
            offsetX = (getWidth() - drawing.getWidth() * scale) / 2;
            offsetY = (getHeight() - drawing.getHeight() * scale) / 2;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawing == null) {
            return;
        }
        int sc = canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(drawing, 0, 0, null);
        if (path != null) {
            canvas.drawPath(path, pen);
        }
        canvas.restoreToCount(sc);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawingCanvas == null) {
            return false;
        }
        float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pen = new Paint(DrawConfig.paint);
                pen.setStyle(Paint.Style.STROKE);
                pen.setStrokeCap(Paint.Cap.ROUND);
                path = new Path();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (path != null) {
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                }
                break;
            default:
                if (path != null) {
                    path.lineTo(x + 0.1f, y);
                    drawingCanvas.drawPath(path, pen);
                    path = null;
                }
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** The path of the saved picture, "" when there is none or it cannot be written. */
    public String save() {
        if (drawing == null) {
            return "";
        }
        File dir = getContext().getExternalFilesDir("draw");
        if (dir == null) {
            dir = new File(getContext().getFilesDir(), "draw");
        }
        dir.mkdirs();
        File file = new File(dir, "draw_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            drawing.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("DrawView", file + ": " + e);
            return "";
        }
    }

    /** Drops the drawing; the picture itself belongs to the activity. */
    public void release() {
        if (drawing != null && drawing != bitmap) {
            drawing.recycle();
        }
        drawing = null;
        drawingCanvas = null;
    }
}
