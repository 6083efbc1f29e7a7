/*
 * Holds crop overlay state for a view: a base rectangle, a matrix that maps it to view
 * coordinates, and the resulting pixel crop rectangle. updateCropRect needs baseRect and matrix
 * set first.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ImageCropHelper {
    public final Paint borderPaint;
    public final Paint shadePaint;
    public final Paint handlePaint;
    public Drawable centerHandle;
    public Drawable edgeHandle;
    public Drawable cornerHandle;
    public View view;
    public Matrix matrix;
    public float scale;
    public DragMode mode = DragMode.None;
    public boolean active = false;
    public boolean dirty;
    public boolean pending = false;
    public Rect cropRect;
    public RectF baseRect;
    public RectF mappedRect;
    public boolean enabled;

    public enum DragMode {
        None,
        Move,
        Grow
    }

    public ImageCropHelper(View view) {
        this.borderPaint = new Paint();
        this.handlePaint = new Paint();
        this.shadePaint = new Paint();
        this.view = view;
    }

    // Maps the base rectangle through the matrix and rounds it to whole pixels.
    public final Rect getTransformedRect() {
        // Maps a copy so baseRect is left unchanged; for example, base (10.4, 0, 20.6, 5) under a
        // 2x scale becomes (20.8, 0, 41.2, 10) and rounds to (21, 0, 41, 10).
        RectF rect = new RectF(this.baseRect.left, this.baseRect.top, this.baseRect.right, this.baseRect.bottom);
        this.matrix.mapRect(rect);
        return new Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
    }

    public Rect getBaseRect() {
        // The casts truncate toward zero instead of rounding, so 10.9 becomes 10 and -1.5 becomes
        // -1.
        return new Rect((int)this.baseRect.left, (int)this.baseRect.top, (int)this.baseRect.right, (int)this.baseRect.bottom);
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void updateCropRect() {
        this.cropRect = this.getTransformedRect();
    }
}
