package com.ralreno.oncon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条: the letters stacked top to bottom in equal cells. Touching or dragging over a cell
 * reports its letter once per change of cell; the list beside it jumps to that letter.
 */
public class MyLetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /** Cell under the finger, -1 when not touched. */
    public int choose = -1;
    /** Height at the bottom that the cells leave free (e.g. under a navigation bar). */
    public int bottomSpace = 0;
    public OnTouchingLetterChangedListener letterListener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyLetterListView(Context context) {
        this(context, null);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
        letterListener = l;
    }

    /**
     * Cell at height y: the cells share the height above bottomSpace evenly; y above the first or
     * below the last cell gives the first or last. -1 when there are no letters.
     */
    public int indexAt(float y) {
        int n = letters.length;
        int h = getHeight() - bottomSpace;
        if (n == 0 || h <= 0) {
            return -1;
        }
        int i = (int) (y * n / h);
        return Math.max(0, Math.min(n - 1, i));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int i = indexAt(event.getY());
                if (i >= 0 && i != choose) {
                    choose = i;
                    onLetterSelected(i);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                onLetterReleased();
                invalidate();
                return true;
            default:
                return true;
        }
    }

    public void onLetterSelected(int index) {
        if (letterListener != null) {
            letterListener.onTouchingLetterChanged(letters[index]);
        }
    }

    public void onLetterReleased() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = letters.length;
        if (n == 0) {
            return;
        }
        float cell = (float) (getHeight() - bottomSpace) / n;
        float x = getWidth() / 2f;
        for (int i = 0; i < n; i++) {
            paint.setColor(i == choose ? Color.rgb(0x33, 0x99, 0xFF) : Color.GRAY);
            canvas.drawText(letters[i], x, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2,
                    paint);
        }
    }
}
