/*
 * Holds one drawn shape's start and end points, stroke width, alpha, and visibility and selection
 * flags, with an anti-aliased, filled, round-joined Paint.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.PointF;

public class DrawItem {
    public Paint paint;

    public float startX, startY;

    public float endX, endY;

    public float strokeWidth;

    public float alpha;

    public boolean visible = true;

    public boolean selected = false;

    public DrawItem() {
        new PointF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Copies only the coordinates, stroke width and alpha. The copy gets a new Paint from the
     * constructor, and its visible and selected flags start at their defaults.
     */
    public DrawItem copy() {
        DrawItem item = new DrawItem();
        item.startX = this.startX;
        item.startY = this.startY;
        item.endX = this.endX;
        item.endY = this.endY;
        item.strokeWidth = this.strokeWidth;
        item.alpha = this.alpha;
        return item;
    }

}
