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
import com.ralreno.oncon.data.HeadBitmapData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
        return new LoadData<InputStream>(new ObjectKey(model), new DataFetcher<InputStream>() {
            @Override
            public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
                Bitmap bitmap = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(model.mobile);
                if (bitmap == null) {
                    callback.onLoadFailed(new IOException("no head picture for " + model.mobile));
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
