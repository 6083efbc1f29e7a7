package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.ralreno.oncon.data.GroupHeadBitmapData;

import java.io.InputStream;

/**
 * Glide loader of group head pictures: the picture GroupHeadBitmapData makes from the members'
 * heads, as PNG bytes.
 */
public class HeadImageGroupModelLoader implements ModelLoader<HeadImageGroupModel, InputStream> {

    @Override
    public boolean handles(@NonNull HeadImageGroupModel model) {
        return true;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull final HeadImageGroupModel model, int width, int height,
                                               @NonNull Options options) {
        return new LoadData<InputStream>(new ObjectKey(model), new PngFetcher("no group picture for " + model.groupId) {
            @Override
            public Bitmap load() {
                return GroupHeadBitmapData.getInstance().loadHeadBitmap(model.groupId, model.members);
            }
        });
    }

    public static class Factory implements ModelLoaderFactory<HeadImageGroupModel, InputStream> {

        @NonNull
        @Override
        public ModelLoader<HeadImageGroupModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new HeadImageGroupModelLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
