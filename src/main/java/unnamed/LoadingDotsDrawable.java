/*
 * Draws dotCount circles in a row with the shared paint. The dot at activeIndex is filled and
 * shifted by (dx, -dy). The next dot, wrapping to 0 after the last, is outlined and shifted by
 * (-dx, dy), and the others are outlined in place.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;

public class LoadingDotsDrawable extends AbstractDrawable {

    public Paint paint;
    public int dotCount;
    public int activeIndex;
    public float radius;
    public float strokeWidth;
    public float spacing;
    public float startX;
    public float dy;
    public float dx;
    public float centerY;

    static {
        new AccelerateDecelerateInterpolator();
    }

    @Override
    public void draw(Canvas canvas) {
        int layer = canvas.save();
        for (int i = 0; i < dotCount; i++) {
            if (i == activeIndex) {
                paint.setStyle(Paint.Style.FILL);
                // The center x of dot i is startX + radius*(2i+1) + spacing*i. For example, with
                // radius 10, spacing 5 and startX 0, dot 2 sits at 50 + 10 = 60 before the dx
                // shift.
                canvas.drawCircle(radius * (i * 2 + 1) + startX + spacing * i + dx, centerY - dy, radius, paint);
            } else if (i == (activeIndex + 1) % dotCount) {
                paint.setStyle(Paint.Style.STROKE);
                // Outlined dots shrink by half the stroke width so the stroke stays within the
                // dot's radius.
                canvas.drawCircle(radius * (i * 2 + 1) + startX + spacing * i - dx, centerY + dy,
                        radius - strokeWidth / 2, paint);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(radius * (i * 2 + 1) + startX + spacing * i, centerY, radius - strokeWidth / 2, paint);
            }
        }
        canvas.restoreToCount(layer);
    }


    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }


    @Override
    public void start() {

    }

}
