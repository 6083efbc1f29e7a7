package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

/**
 * Subclasses supply transformBitmap; this class checks the size, resolves SIZE_ORIGINAL and wraps
 * the result.
 */
public abstract class AbstractBitmapTransform implements Transformation<Bitmap> {
    @NonNull
    @Override
    public final Resource<Bitmap> transform(
            @NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        // Rejects sizes of zero or below unless they equal Target.SIZE_ORIGINAL.
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException(
                    "Cannot apply transformation on width: "
                            + outWidth
                            + " or height: "
                            + outHeight
                            + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }

        BitmapPool pool = Glide.get(context).getBitmapPool();
        Bitmap toTransform = resource.get();
        // SIZE_ORIGINAL becomes the bitmap's own size. For a 300x200 bitmap with SIZE_ORIGINAL
        // width, targetWidth is 300.
        int targetWidth = (outWidth == Target.SIZE_ORIGINAL) ? toTransform.getWidth() : outWidth;
        int targetHeight = (outHeight == Target.SIZE_ORIGINAL) ? toTransform.getHeight() : outHeight;

        // Only the application context is passed on, so subclasses cannot hold an activity through
        // it.
        Bitmap transformed = transformBitmap(context.getApplicationContext(), pool, toTransform, targetWidth, targetHeight);

        final Resource<Bitmap> result;
        // Returning the same bitmap reuses the incoming resource, so two resources never wrap one
        // bitmap.
        if (toTransform.equals(transformed)) {
            result = resource;
        } else {
            // A new bitmap is wrapped with the pool so it can be returned there when released.
            result = BitmapResource.obtain(transformed, pool);
        }

        return result;
    }

    /**
     * Transforms the given bitmap. Returning {@code toTransform} itself keeps the original resource.
     *
     * @param context     The application context.
     * @param pool        A pool to use to recycle or acquire intermediate {@code Bitmap}s.
     * @param toTransform The {@code Bitmap} to transform.
     * @param outWidth    The target width, or the bitmap's own width for {@code Target.SIZE_ORIGINAL}.
     * @param outHeight   The target height, or the bitmap's own height for {@code Target.SIZE_ORIGINAL}.
     */
    public abstract Bitmap transformBitmap(@NonNull Context context,
                                           @NonNull BitmapPool pool,
                                           @NonNull Bitmap toTransform,
                                           int outWidth,
                                           int outHeight);
}
