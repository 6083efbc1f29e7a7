package unnamed;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A picture to compress by its path or content address.
 */
public class UriImageSource implements ImageSource {

    public final ImageCompressor.Builder builder;
    public final String uri;

    public UriImageSource(ImageCompressor.Builder builder, String uri) {
        this.builder = builder;
        this.uri = uri;
    }

    @Override
    public InputStream openStream() throws IOException {
        if (uri.startsWith("content:") || uri.startsWith("file:")) {
            return builder.context.getContentResolver().openInputStream(Uri.parse(uri));
        }
        return new FileInputStream(uri);
    }
}
