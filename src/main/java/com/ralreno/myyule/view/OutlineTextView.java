package com.ralreno.myyule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class OutlineTextView extends TextView {

    public TextPaint fillPaint;
    public TextPaint strokePaint;
    public float strokeWidth;
    public int strokeColor;
    public int textColor;
    public String text = "";

    public int ascent = 0;
    public float lineSpacingMultiplier = 1.0f;
    public float lineSpacingExtra = 0.0f;
    public boolean includePad = true;

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColor = getCurrentTextColor();
        initPaints();
    }

    public OutlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textColor = getCurrentTextColor();
        initPaints();
    }

    /**
     * Rebuilds both paints from the current fields and TextView state, so setters must update
     * strokeWidth, strokeColor or textColor before calling this. The text color starts as the
     * inflated color; the stroke color starts as 0, which is transparent, until setShadowLayer runs.
     */
    public final void initPaints() {
        fillPaint = new TextPaint();
        fillPaint.setAntiAlias(true);
        fillPaint.setTextSize(getTextSize());
        fillPaint.setColor(textColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setTypeface(getTypeface());

        strokePaint = new TextPaint();
        strokePaint.setAntiAlias(true);
        strokePaint.setTextSize(getTextSize());
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTypeface(getTypeface());
        strokePaint.setStrokeWidth(strokeWidth);
    }

    /**
     * super.onDraw is not called. The stroke layout is drawn first so the fill covers the inner
     * half of the outline. Both layouts draw at the canvas origin, with no padding offset.
     */
    @Override
    public void onDraw(Canvas canvas) {
        StaticLayout strokeLayout = new StaticLayout(
                getText(),
                strokePaint,
                getWidth(),
                Layout.Alignment.ALIGN_CENTER,
                lineSpacingMultiplier,
                lineSpacingExtra,
                includePad);

        StaticLayout fillLayout = new StaticLayout(
                getText(),
                fillPaint,
                getWidth(),
                Layout.Alignment.ALIGN_CENTER,
                lineSpacingMultiplier,
                lineSpacingExtra,
                includePad);

        strokeLayout.draw(canvas);
        fillLayout.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        StaticLayout strokeLayout = new StaticLayout(
                getText(),
                this.strokePaint,
                measureWidth(widthMeasureSpec),
                Layout.Alignment.ALIGN_CENTER,
                lineSpacingMultiplier,
                lineSpacingExtra,
                includePad);

        // Leaves room for the stroke on each side plus one pixel, truncated. A stroke width of 3
        // gives 7 px and 2.5 gives 6 px. It is added to both width and height unless the parent
        // gives an EXACTLY size.
        int paddingY = (int) ((strokeWidth * 2) + 1);

        int measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? measureWidth(widthMeasureSpec) : measureWidth(widthMeasureSpec) + paddingY;
        int measuredHeight;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // ascent is negative, so descent minus ascent is the height of one line, without line
        // spacing.
        ascent = (int) strokePaint.ascent();
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else {
            measuredHeight = (int) (strokePaint.descent() + -ascent) + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                measuredHeight = Math.min(measuredHeight, heightSize);
            }
        }
        // Height is the per-line height times the line count, plus stroke room, unless the parent
        // gives an EXACTLY height, which is used as is. For example, 2 lines of 40 px with stroke 3
        // give 87 px.
        setMeasuredDimension(measuredWidth, heightMode == MeasureSpec.EXACTLY
                ? heightSize : (strokeLayout.getLineCount() * measuredHeight) + paddingY);
    }

    public final int measureWidth(int measureSpec) {
        int widthMode = MeasureSpec.getMode(measureSpec);
        int widthSize = MeasureSpec.getSize(measureSpec);
        int measuredWidth;

        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        } else {
            // Uses the current TextView text, however it was set.
            measuredWidth = (int) strokePaint.measureText(getText().toString()) + getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                measuredWidth = Math.min(measuredWidth, widthSize);
            }
        }

        return measuredWidth;
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        super.setShadowLayer(radius, dx, dy, color);
        strokeWidth = radius;
        strokeColor = color;
        requestLayout();
        invalidate();
        initPaints();
    }

    public void setText(String text) {
        // Only this String overload keeps the text field in sync. A null argument throws on
        // toString.
        super.setText(text);
        this.text = text.toString();
        requestLayout();
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // No requestLayout here, since a color change does not change size.
        this.textColor = color;
        invalidate();
        initPaints();
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        requestLayout();
        invalidate();
        initPaints();
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(tf, style);
        requestLayout();
        invalidate();
        initPaints();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        requestLayout();
        invalidate();
        initPaints();
    }
}
