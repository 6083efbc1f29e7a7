package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.ralreno.oncon.data.HeadBitmapData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gives Glide the bytes of a head picture: from the model's address when it has one, otherwise
 * the contact's picture as HeadBitmapData keeps it (file, memory or bundled picture), after
 * fetching the server's picture when it changed.
 */
public class AvatarDataFetcher implements DataFetcher<InputStream> {

    public final AvatarModel model;
    public InputStream stream;
    public HttpURLConnection connection;

    public AvatarDataFetcher(AvatarModel model) {
        this.model = model;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            if (!TextUtils.isEmpty(model.url)) {
                connection = (HttpURLConnection) new URL(model.url).openConnection();
                connection.setConnectTimeout(30 * 1000);
                connection.setReadTimeout(30 * 1000);
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + model.url);
                }
                stream = connection.getInputStream();
            } else {
                // The server's picture is fetched first when it changed (as the forced load of the detail pages does).
                String mobile = BaseStringUtils.toStandardMobile(model.mobile);
                if (HeadBitmapData.getInstance().checkHeadBitmapUpdate(mobile)) {
                    HeadBitmapData.getInstance().mBitmapMap.remove(mobile);
                }
                Bitmap bitmap = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(model.mobile);
                if (bitmap == null) {
                    throw new IOException("no head picture for " + model.mobile);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                stream = new ByteArrayInputStream(out.toByteArray());
            }
            callback.onDataReady(stream);
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // nothing to do
        }
        if (connection != null) {
            connection.disconnect();
        }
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
        return TextUtils.isEmpty(model.url) ? DataSource.LOCAL : DataSource.REMOTE;
    }
}
