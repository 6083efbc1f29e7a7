package com.ralreno.photoedit.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 裁剪视图: the picture fitted and centred, with the crop window (CropOverlayView) over it and
 * the corner picture drawn at the window's corners. getCroppedImage cuts the part of the picture
 * under the window.
 */
public class CropImageView extends FrameLayout {

    public ImageView imageView;
    public CropOverlayView overlayView;
    public Bitmap bitmap;
    public Bitmap cornerBitmap;
    public boolean fixedAspectRatio;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        overlayView = new CropOverlayView(context);
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    public void setCropOverlayCornerBitmap(Bitmap bitmap) {
        this.cornerBitmap = bitmap;
        invalidate();
    }

    public void setGuidelines(int guidelines) {
        overlayView.setGuidelines(guidelines);
    }

    /** Kept for the callers; the window is always resized freely. */
    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
    }

    /** Where the picture is shown, in this view's coordinates (empty without a picture). */
    public RectF getImageRect() {
        if (bitmap == null || imageView.getWidth() == 0 || imageView.getHeight() == 0) {
            return new RectF();
        }
        float scale = Math.min(imageView.getWidth() / (float) bitmap.getWidth(), imageView.getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        float left = imageView.getLeft() + (imageView.getWidth() - w) / 2;
        float top = imageView.getTop() + (imageView.getHeight() - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }

    /** The picture under the crop window, in the picture's own pixels. */
    public Bitmap getCroppedImage() {
        RectF shown = getImageRect();
        RectF window = new RectF(CropOverlayView.cropWindow);
        window.offset(overlayView.getLeft(), overlayView.getTop());
        if (!window.intersect(shown)) {
            throw new IllegalStateException("crop window outside the picture");
        }
        float scale = bitmap.getWidth() / shown.width();
        int x = Math.max(0, Math.round((window.left - shown.left) * scale));
        int y = Math.max(0, Math.round((window.top - shown.top) * scale));
        int w = Math.max(1, Math.min(bitmap.getWidth() - x, Math.round(window.width() * scale)));
        int h = Math.max(1, Math.min(bitmap.getHeight() - y, Math.round(window.height() * scale)));
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (cornerBitmap != null && CropOverlayView.isActive()) {
            RectF r = new RectF(CropOverlayView.cropWindow);
            r.offset(overlayView.getLeft(), overlayView.getTop());
            float cw = cornerBitmap.getWidth() / 2f, ch = cornerBitmap.getHeight() / 2f;
            canvas.drawBitmap(cornerBitmap, r.left - cw, r.top - ch, null);
            canvas.drawBitmap(cornerBitmap, r.right - cw, r.top - ch, null);
            canvas.drawBitmap(cornerBitmap, r.right - cw, r.bottom - ch, null);
            canvas.drawBitmap(cornerBitmap, r.left - cw, r.bottom - ch, null);
        }
    }
}
