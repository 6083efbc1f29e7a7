package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo editor's doodle surface: the picture fitted and centred in the view, with the lines
 * drawn over it. Lines are kept in picture coordinates with their colour and width (the pen size,
 * in picture pixels); undo() drops the last one. The listener hears onLoading once the view has its
 * size, and save() hands it the picture with the lines burnt in.
 */
public class DoodleView extends View implements DoodleContainer {

    public static class Stroke {
        public final Path path = new Path();
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public Bitmap bitmap;
    public ImageLoadListener listener;
    public DoodleTouchDetector touchDetector;
    public List<Stroke> strokes = new ArrayList<Stroke>();
    public Stroke current;
    public float lastX, lastY;
    public boolean loaded;

    public float size;
    public Object pen = DoodlePen.BRUSH;
    public Object shape = DoodleShape.HAND_WRITE;
    public DoodleColor color = new DoodleColor(Color.RED);
    public float zoomerScale;
    public boolean drawOutside;
    public float minScale = 0.25f;
    public float maxScale = 4f;

    /** Picture to view: view = picture * fitScale + offset. */
    public float fitScale = 1f;
    public float offsetX, offsetY;
    public Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * @param optimizeDrawing kept for the callers; every line is redrawn on each frame
     * @param defaultDetector the touch detector, or null to set it later
     */
    public DoodleView(Context context, Bitmap bitmap, boolean optimizeDrawing, ImageLoadListener listener,
                      DoodleTouchDetector defaultDetector) {
        super(context);
        this.bitmap = bitmap;
        this.listener = listener;
        this.touchDetector = defaultDetector;
        this.size = getUnitSize() * 6;
    }

    public void setDefaultTouchDetector(DoodleTouchDetector detector) {
        this.touchDetector = detector;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap != null && w > 0 && h > 0) {
            fitScale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
            offsetX = (w - bitmap.getWidth() * fitScale) / 2;
            offsetY = (h - bitmap.getHeight() * fitScale) / 2;
        }
        if (!loaded && w > 0 && h > 0) {
            loaded = true;
            if (listener != null) {
                listener.onLoading(this);
            }
        }
    }

    public float toBitmapX(float viewX) {
        return (viewX - offsetX) / fitScale;
    }

    public float toBitmapY(float viewY) {
        return (viewY - offsetY) / fitScale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        int sc = canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(fitScale, fitScale);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        if (!drawOutside) {
            canvas.clipRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        drawStrokes(canvas);
        canvas.restoreToCount(sc);
    }

    public final void drawStrokes(Canvas canvas) {
        for (Stroke s : strokes) {
            canvas.drawPath(s.path, s.paint);
        }
        if (current != null) {
            canvas.drawPath(current.path, current.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchDetector != null ? touchDetector.onTouchEvent(event) : super.onTouchEvent(event);
    }

    public void beginStroke(float x, float y) {
        current = new Stroke();
        current.paint.setStyle(Paint.Style.STROKE);
        current.paint.setStrokeCap(Paint.Cap.ROUND);
        current.paint.setStrokeJoin(Paint.Join.ROUND);
        current.paint.setStrokeWidth(size);
        current.paint.setColor(color.color);
        current.path.moveTo(x, y);
        lastX = x;
        lastY = y;
        invalidate();
    }

    public void continueStroke(float x, float y) {
        if (current == null) {
            return;
        }
        current.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        lastX = x;
        lastY = y;
        invalidate();
    }

    public void endStroke() {
        if (current == null) {
            return;
        }
        // A tap without a move still leaves a dot.
        current.path.lineTo(lastX + 0.1f, lastY);
        strokes.add(current);
        current = null;
        invalidate();
    }

    /** Removes the last line; false when there is none. */
    public boolean undo() {
        if (strokes.isEmpty()) {
            return false;
        }
        strokes.remove(strokes.size() - 1);
        invalidate();
        return true;
    }

    /** Removes every line. */
    public void clear() {
        strokes.clear();
        current = null;
        invalidate();
    }

    @Override
    public float getUnitSize() {
        return getResources().getDisplayMetrics().density;
    }

    @Override
    public float getSize() {
        return size;
    }

    @Override
    public void setSize(float size) {
        this.size = size;
    }

    @Override
    public void setPen(Object pen) {
        this.pen = pen;
    }

    @Override
    public void setShape(Object shape) {
        this.shape = shape;
    }

    @Override
    public void setColor(Object color) {
        this.color = (DoodleColor) color;
    }

    @Override
    public void setZoomerScale(float scale) {
        this.zoomerScale = scale;
    }

    @Override
    public void setIsDrawableOutside(boolean drawOutside) {
        this.drawOutside = drawOutside;
    }

    @Override
    public void setDoodleMinScale(float scale) {
        this.minScale = scale;
    }

    @Override
    public void setDoodleMaxScale(float scale) {
        this.maxScale = scale;
    }

    @Override
    public void refresh() {
        invalidate();
    }

    @Override
    public void save() {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        drawStrokes(canvas);
        if (listener != null) {
            listener.onLoaded(this, result, null);
        }
    }
}
