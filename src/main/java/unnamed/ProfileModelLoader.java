package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.ralreno.oncon.data.HeadBitmapData;

import java.io.InputStream;

/**
 * Glide loader of a person's head picture, as HeadBitmapData has it stored, as PNG bytes.
 */
public class ProfileModelLoader implements ModelLoader<ProfileModel, InputStream> {

    @Override
    public boolean handles(@NonNull ProfileModel model) {
        return true;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull final ProfileModel model, int width, int height,
                                               @NonNull Options options) {
        return new LoadData<InputStream>(new ObjectKey(model), new PngFetcher("no head picture for " + model.mobile) {
            @Override
            public Bitmap load() {
                return HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(model.mobile);
            }
        });
    }

    public static class Factory implements ModelLoaderFactory<ProfileModel, InputStream> {

        @NonNull
        @Override
        public ModelLoader<ProfileModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ProfileModelLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
