/*
 * A text view whose glyphs are filled with a gray, white, gray horizontal gradient that keeps
 * sliding to the right, so a bright band sweeps across the text. onSizeChanged builds the gradient
 * and matrix once, when the first width is known, and sets the gradient as the shader of the text
 * paint. Each onDraw then moves the gradient and schedules the next redraw.
 */
package com.ralreno.myyule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LockFlashTextView extends androidx.appcompat.widget.AppCompatTextView {

    public int viewWidth;
    public Paint shaderPaint;
    public LinearGradient gradient;
    public Matrix shaderMatrix;
    public int translateX;

    public Paint backgroundPaint;

    public final void initPaint() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(getResources().getColor(android.R.color.holo_blue_dark));
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shaderMatrix != null) {
            // The band moves a thirtieth of the width per frame; with a width of 300 it steps 10
            // px, and once it passes 600 it jumps back to -300 and enters again from the left.
            translateX += (viewWidth / 30);
            if (translateX > 2 * viewWidth) {
                translateX = -viewWidth;
            }
            shaderMatrix.setTranslate(translateX, 0);
            gradient.setLocalMatrix(shaderMatrix);
            // Each draw asks for the next one 200 ms later, so the sweep loops for as long as the
            // view is drawn. It only starts once onSizeChanged has created shaderMatrix.
            postInvalidateDelayed(200);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient is built only while viewWidth is still 0, so later size changes keep the
        // first width. A first measured width of 0 means setup runs again on the next size change.
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
            shaderPaint = getPaint();
            // The gradient is gray up to 30% of the width, white at the middle and gray again at
            // the end. CLAMP carries the edge gray beyond that range, so the text stays gray
            // wherever the band is not.
            gradient = new LinearGradient(0, 0, viewWidth, 0,
                    new int[]{Color.GRAY, Color.WHITE, Color.GRAY},
                    new float[]{0.3F, 0.5F, 1F}, Shader.TileMode.CLAMP);
            shaderPaint.setShader(gradient);
            shaderMatrix = new Matrix();
        }
    }


    public LockFlashTextView(Context context) {
        super(context, null);
    }

    public LockFlashTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

}
