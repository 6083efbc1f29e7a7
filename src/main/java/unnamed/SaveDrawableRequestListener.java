/*
 * Glide request listener that handles a finished load by saving the drawable with
 * ImageUtils.saveDrawable under the url. It then writes the url onto the given ImageTaskHolder and
 * sends that holder to the owning ImageLoader's handler as message 1001.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class SaveDrawableRequestListener implements RequestListener {
    public final String url;
    public final ImageLoader.ImageTaskHolder cacheEntry;
    public final ImageLoader owner;

    public SaveDrawableRequestListener(ImageLoader owner, String url, ImageLoader.ImageTaskHolder snapshot) {
        this.owner = owner;
        this.url = url;
        cacheEntry = snapshot;
    }
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        // Returning false lets Glide carry on with its normal failure handling for the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable)resource;
        ImageUtils.saveDrawable(url, drawable);
        ImageLoader.ImageTaskHolder holder =  cacheEntry;
        // The url is written onto the holder object the caller passed in.
        holder.url = url;
        owner.handler.obtainMessage(1001, holder).sendToTarget();
        // Returning false lets Glide still deliver the drawable to the target.
        return false;
    }
}
