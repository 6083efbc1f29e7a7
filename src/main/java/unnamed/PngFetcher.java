package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Glide fetcher of a locally made picture (the head loaders'), handed on as PNG bytes; no picture
 * fails the load with the given text.
 */
public abstract class PngFetcher implements DataFetcher<InputStream> {

    public final String missing;

    public PngFetcher(String missing) {
        this.missing = missing;
    }

    public abstract Bitmap load();

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        Bitmap bitmap = load();
        if (bitmap == null) {
            callback.onLoadFailed(new IOException(missing));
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
}
