package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.ralreno.oncon.data.GroupHeadBitmapData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
        return new LoadData<InputStream>(new ObjectKey(model), new DataFetcher<InputStream>() {
            @Override
            public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
                Bitmap bitmap = GroupHeadBitmapData.getInstance().loadHeadBitmap(model.groupId, model.members);
                if (bitmap == null) {
                    callback.onLoadFailed(new IOException("no group picture for " + model.groupId));
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                callback.onDataReady(new ByteArrayInputStream(out.toByteArray()));
            }

            @Override
            public void cleanup() {
            }

            @Override
            public void cancel() {
            }

            @NonNull
            @Override
            public Class<InputStream> getDataClass() {
                return InputStream.class;
            }

            @NonNull
            @Override
            public DataSource getDataSource() {
                return DataSource.LOCAL;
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
