package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Adapts a pair of Java streams to the parent's read/write calls. The constructor sets only the
 * output, so the input stays null until assigned.
 */
public class StreamTransport extends tw1 {
    public InputStream input = null;

    public OutputStream output = null;

    public StreamTransport(OutputStream output) {
        this.output = output;
    }

    @Override
    public int read(byte[] b, int off, int len) throws uw1 {
        if (input == null) {
            throw new uw1(1,
                    "Cannot read from null inputStream");
        }

        int ret = 0;

        try {
            ret = input.read(b, off, len);
        } catch (IOException iox) {
            throw new uw1(0, iox);
        }

        // A negative count means end of stream and is raised as an error, so callers only ever
        // receive a non-negative count.
        if (ret < 0) {
            throw new uw1(4);
        }

        return ret;
    }

    @Override
    public void write(byte[] b, int off, int len) throws uw1 {
        if (output == null) {
            throw new uw1(1,
                    "Cannot write to null outputStream");
        }

        try {
            output.write(b, off, len);
        } catch (IOException iox) {
            throw new uw1(0, iox);
        }
    }
}
