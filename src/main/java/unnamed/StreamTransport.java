/*
 * Adapts a pair of Java streams to Transport reads and writes, and wraps I/O failures in
 * TransportException. The constructor sets only the output stream; input stays null until it is
 * assigned, and reading before then throws.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamTransport extends Transport {
    public InputStream input = null;

    public OutputStream output = null;

    public StreamTransport(OutputStream output) {
        this.output = output;
    }

    @Override
    public int read(byte[] b, int off, int len) throws TransportException {
        if (input == null) {
            throw new TransportException(1,
                    "Cannot read from null inputStream");
        }

        int ret = 0;

        try {
            ret = input.read(b, off, len);
        } catch (IOException iox) {
            // IOException is wrapped with code 0, and the original exception is kept as the cause.
            throw new TransportException(0, iox);
        }

        // End of stream is reported as an exception with code 4 rather than returned, so callers
        // never see a negative count.
        if (ret < 0) {
            throw new TransportException(4);
        }

        return ret;
    }

    @Override
    public void write(byte[] b, int off, int len) throws TransportException {
        if (output == null) {
            throw new TransportException(1,
                    "Cannot write to null outputStream");
        }

        try {
            output.write(b, off, len);
        } catch (IOException iox) {
            throw new TransportException(0, iox);
        }
    }
}
