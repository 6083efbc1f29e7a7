/*
 * Destination that takes bytes from a Buffer2 and supports flushing, closing and a Timeout.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface Sink2 extends Closeable, Flushable {
    void write(Buffer2 source, long byteCount) throws IOException;

    @Override void flush() throws IOException;

    Timeout timeout();

    @Override void close() throws IOException;
}
