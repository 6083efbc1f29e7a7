package com.ralreno.oncon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Picture of an image message, clipped to a chat bubble whose tip points to the sender:
 * direction 0 on the left (received), 1 on the right (sent).
 */
public class BubbleImageView extends ImageView {

    public int direction = 0;
    public final Path path = new Path();
    public final RectF rect = new RectF();

    public BubbleImageView(Context context) {
        super(context);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        float tip = 6 * d, r = 6 * d, w = getWidth(), h = getHeight();
        path.reset();
        if (direction == 1) {
            rect.set(0, 0, w - tip, h);
            path.addRoundRect(rect, r, r, Path.Direction.CW);
            path.moveTo(w - tip, 10 * d);
            path.lineTo(w, 14 * d);
            path.lineTo(w - tip, 18 * d);
        } else {
            rect.set(tip, 0, w, h);
            path.addRoundRect(rect, r, r, Path.Direction.CW);
            path.moveTo(tip, 10 * d);
            path.lineTo(0, 14 * d);
            path.lineTo(tip, 18 * d);
        }
        path.close();
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
