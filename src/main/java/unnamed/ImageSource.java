package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * A picture to compress: its bytes on demand.
 */
public interface ImageSource {

    InputStream openStream() throws IOException;
}
