/*
 * Restyles a ProgressBar from XML attributes: applyStyle() reads its indeterminate and progress
 * drawables and replaces them with copies built by wrapDrawable(). wrapDrawable() walks a drawable
 * tree recursively. It rebuilds layer lists layer by layer and turns each bitmap into a
 * round-cornered shape painted with the bitmap as a repeating shader, clipped from the left when
 * it must show a fraction. The first bitmap met is kept in tileBitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

public class ProgressBarHelper {

    public final ProgressBar progressBar;

    public ProgressBarHelper(ProgressBar managedView) {
        progressBar = managedView;
    }

    public void applyStyle(AttributeSet attrs, int defStyleAttr) {

        AttrsArray attrsArray = AttrsArray.obtainStyledAttributes(progressBar.getContext(), attrs, PROGRESS_ATTRS, defStyleAttr, 0);
        Drawable indeterminate = attrsArray.getDrawable(ATTR_INDETERMINATE);

        if (indeterminate != null) {
            // Each frame of an animation is wrapped and set to level 10000, the maximum drawable
            // level, so a frame that became a ClipDrawable is drawn in full; the rebuilt
            // AnimationDrawable keeps each frame's duration and the one-shot flag.
            if (indeterminate instanceof AnimationDrawable) {
                AnimationDrawable tmpDrawable = (AnimationDrawable) indeterminate;
                int frameNumber = tmpDrawable.getNumberOfFrames();
                AnimationDrawable animationDrawable = new AnimationDrawable();
                animationDrawable.setOneShot(tmpDrawable.isOneShot());
                for (int i = 0; i < frameNumber; ++i) {
                    Drawable frame = tmpDrawable.getFrame(i);
                    frame = wrapDrawable(frame, true);
                    frame.setLevel(10000);
                    animationDrawable.addFrame(frame, tmpDrawable.getDuration(i));
                }
                animationDrawable.setLevel(10000);
                indeterminate = animationDrawable;
            }
            progressBar.setIndeterminateDrawable(indeterminate);
        }
        Drawable progress = attrsArray.getDrawable(ATTR_PROGRESS);
        if (progress != null) {
            // The top level is wrapped with animate false, so a plain bitmap here becomes an
            // unclipped shape; only progress layers inside a LayerDrawable get clipped.
            progress = wrapDrawable(progress, false);
            progressBar.setProgressDrawable(progress);
        }
        // give attrsArray a chance to be recycled
        attrsArray.typedArray.recycle();

    }

    /**
     * Order matters: ATTR_INDETERMINATE and ATTR_PROGRESS are indexes into this array.
     */
    public static final int[] PROGRESS_ATTRS = {android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable};

    private static final int ATTR_INDETERMINATE = 0;
    private static final int ATTR_PROGRESS = 1;

    /**
     * Wrappers get their inner drawable wrapped and set back, layer lists are rebuilt, bitmaps
     * become shapes, and any other drawable is returned unchanged; animate requests a ClipDrawable
     * around a bitmap.
     */
    public final Drawable wrapDrawable(Drawable drawable, boolean animate) {

        if (drawable instanceof DrawableWrapperSupport) {
            DrawableWrapperImpl drawableWrapper = (DrawableWrapperImpl) drawable;
            Drawable wrappedDrawable = drawableWrapper.wrappedDrawable;
            if (wrappedDrawable != null) {
                wrappedDrawable = wrapDrawable(wrappedDrawable, animate);
                drawableWrapper.setWrappedDrawable(wrappedDrawable);
            }
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable tmpDrawable = (LayerDrawable) drawable;
            int count = tmpDrawable.getNumberOfLayers();
            Drawable[] outDrawables = new Drawable[count];
            for (int i = 0; i < count; ++i) {
                int id = tmpDrawable.getId(i);
                // Only the progress and secondary-progress layers are clipped, since the
                // ProgressBar sets their level from its progress values; other layers are drawn
                // whole.
                boolean stroke = id == android.R.id.progress || id == android.R.id.secondaryProgress;
                outDrawables[i] = wrapDrawable(tmpDrawable.getDrawable(i), stroke);
            }
            LayerDrawable layerDrawable = new LayerDrawable(outDrawables);
            // The new LayerDrawable starts without ids, so each layer's id is copied back; the
            // ProgressBar finds its progress layers by these ids.
            for (int i = 0; i < count; ++i) {
                layerDrawable.setId(i, tmpDrawable.getId(i));
            }
            drawable = layerDrawable;
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable tmpDrawable = (BitmapDrawable) drawable;
            Bitmap tmpBitmap = tmpDrawable.getBitmap();

            if (tileBitmap == null) {
                tileBitmap = tmpBitmap;
            }

            // The eight values are the x and y radii of the four corners, 5 px each; null inner
            // rects give a filled shape.
            float[] radius = {5, 5, 5, 5, 5, 5, 5, 5};
            RoundRectShape roundRectShape = new RoundRectShape(radius, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            // REPEAT tiles the bitmap along the width while CLAMP extends its edge pixels
            // vertically, so a narrow bitmap fills any bar length.
            BitmapShader bitmapShader = new BitmapShader(tmpBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(bitmapShader);
            shapeDrawable.getPaint().setColorFilter(tmpDrawable.getPaint().getColorFilter());
            drawable = shapeDrawable;

            if (animate) {
                // LEFT gravity with HORIZONTAL clipping shows level/10000 of the width from the
                // left, e.g. level 2500 shows the left quarter.
                drawable = new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            }
        }

        return drawable;
    }

    /**
     * First bitmap seen by wrapDrawable(); later bitmaps do not replace it.
     */
    public Bitmap tileBitmap;
}
