/*
 * Image-load listener that saves each successfully loaded drawable under its URL through
 * ImageUtils.saveDrawable. Failed loads are not saved.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class DrawableCacheListener implements RequestListener<Drawable> {
    public final String url;

    public DrawableCacheListener(String url) {
        this.url = url;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // A URL that StringBuildUtils.isEmpty reports as empty is not saved.
        if (!StringBuildUtils.isEmpty(url)) {
            ImageUtils.saveDrawable(url, resource);
        }
        // Returning false lets the image library carry on with its normal handling, so the
        // drawable is still delivered to the target.
        return false;
    }
}
