package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoaderInterface;

/**
 * Base of the loaders that put a picture (a banner image, a topic cover) into a view. The banner
 * calls displayImage, which hands its view to load; a loader overrides the load it serves.
 */
public abstract class BaseImageLoader implements ImageLoaderInterface {

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        load(context, path, imageView);
    }

    public void load(Context context, Object url, View view) {
        load(context, url, (ImageView) view);
    }

    public void load(Context context, Object url, ImageView view) {
    }
}
