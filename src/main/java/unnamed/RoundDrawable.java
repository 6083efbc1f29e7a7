package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * A bitmap drawn with rounded corners (cornerRadius), or as a circle when circular. The bitmap is
 * painted through shader into dstRect, which applyGravity places in the bounds; setting the
 * applyGravity flag makes the next draw place it again.
 */
public abstract class RoundDrawable extends Drawable {

    public final Bitmap bitmap;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public BitmapShader shader;
    public final Rect dstRect = new Rect();
    public final RectF dstRectF = new RectF();
    public final Matrix shaderMatrix = new Matrix();
    public float cornerRadius;
    public boolean circular;
    public boolean applyGravity = true;
    public int bitmapWidth = -1;
    public int bitmapHeight = -1;

    public RoundDrawable(Resources res, Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            int density = res != null ? res.getDisplayMetrics().densityDpi : bitmap.getDensity();
            bitmapWidth = bitmap.getScaledWidth(density);
            bitmapHeight = bitmap.getScaledHeight(density);
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }
    }

    /** Places a w x h area in bounds by gravity, into outRect. */
    public abstract void applyGravity(int gravity, int w, int h, Rect bounds, Rect outRect);

    /** A circle's radius is half the shorter side of the area the bitmap is drawn in. */
    public void updateCornerRadius() {
        if (circular) {
            updateBounds();
            cornerRadius = Math.min(dstRect.width(), dstRect.height()) / 2f;
        }
    }

    /** Recomputes dstRect and the shader's scale when the bounds or the shape changed. */
    public void updateBounds() {
        if (!applyGravity) {
            return;
        }
        Rect bounds = getBounds();
        if (circular) {
            // The circle is the centred square of the bounds; the bitmap fills it, cropped.
            int size = Math.min(bounds.width(), bounds.height());
            applyGravity(Gravity.CENTER, size, size, bounds, dstRect);
        } else {
            applyGravity(Gravity.FILL, bitmapWidth, bitmapHeight, bounds, dstRect);
        }
        dstRectF.set(dstRect);
        if (shader != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            float scale = Math.max(dstRectF.width() / bitmap.getWidth(), dstRectF.height() / bitmap.getHeight());
            float sx = circular ? scale : dstRectF.width() / bitmap.getWidth();
            float sy = circular ? scale : dstRectF.height() / bitmap.getHeight();
            shaderMatrix.setScale(sx, sy);
            shaderMatrix.postTranslate(dstRectF.centerX() - bitmap.getWidth() * sx / 2f,
                    dstRectF.centerY() - bitmap.getHeight() * sy / 2f);
            shader.setLocalMatrix(shaderMatrix);
        }
        applyGravity = false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        updateBounds();
        canvas.drawRoundRect(dstRectF, cornerRadius, cornerRadius, paint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        applyGravity = true;
        updateCornerRadius();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmapHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
