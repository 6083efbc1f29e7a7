/*
 * Draws the four L-shaped corner marks of a scan frame as one stroked path over the whole view.
 * The horizontal positions are offsets from the left and right edges, and the vertical positions
 * are tied to the view width.
 */
package com.ralreno.camera.camerautil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

// 绘制扫描框的四个角
public class Codeview extends View {
    public Paint paint=new Paint();

    public Codeview(Context context) {
        this(context, null);
    }
    public Codeview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(15);
        // The colour is an ARGB hex string, so the 0x70 alpha byte makes the white strokes partly
        // transparent.
        paint.setColor(Color.parseColor("#70ffffff"));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path=new Path();
        // Each corner is a moveTo followed by two 100-pixel arms, so the four corners never join.
        path.moveTo(200, 300);
        path.lineTo(100, 300);
        path.lineTo(100, 400);
        path.moveTo(getWidth()-200, 300);
        path.lineTo(getWidth()-100, 300);
        path.lineTo(getWidth()-100, 400);
        // The bottom corners sit at getWidth()+300, so the frame's height follows the view width,
        // not its height. For example, a 1080-pixel-wide view puts the bottom edge at y=1380,
        // whatever the view's height.
        path.moveTo(getWidth()-200, getWidth()+300);
        path.lineTo(getWidth()-100, getWidth()+300);
        path.lineTo(getWidth()-100, getWidth()+200);
        path.moveTo(200, getWidth()+300);
        path.lineTo(100, getWidth()+300);
        path.lineTo(100, getWidth()+200);
        canvas.drawPath(path, paint);
    }

}
