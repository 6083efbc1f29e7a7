/*
 * Glide model loader that accepts every AvatarModel and fetches its stream through an
 * AvatarDataFetcher; the nested factory creates the loader.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class ObjectStreamLoader implements ModelLoader<AvatarModel, InputStream> {

    @Override
    public boolean handles(@NonNull AvatarModel model) {
        return true;
    }

    @Override
    @Nullable
    public LoadData<InputStream> buildLoadData(@NonNull AvatarModel model,
                                               int width, int height, @NonNull Options options) {
        // The model itself is the cache key, so cache hits follow the model's equals and hashCode;
        // width, height and options are ignored.
        return new LoadData<>(new ObjectKey(model), new AvatarDataFetcher(model));
    }

    public static class InputStreamFactory implements ModelLoaderFactory<AvatarModel, InputStream> {

        @Override
        public ModelLoader<AvatarModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Each build call returns a new loader.
            return new ObjectStreamLoader();
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
