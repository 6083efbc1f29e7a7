/*
 * Sink wrapper that forwards write, flush and close to its delegate until the first IOException.
 * It then sets failed and reports the exception through onWriteClosed. Once failed is set, write
 * consumes and drops its bytes, while flush and close do nothing, so onWriteClosed is reached at
 * most once.
 */
package unnamed;

import java.io.IOException;

public class FaultTolerantSink extends ForwardingSink {
    public boolean failed;

    public FaultTolerantSink(Sink2 delegate) {
        super(delegate);
    }

    @Override
    public void write(Buffer2 source, long byteCount) throws IOException {
        if (failed) {
            // Skipping the bytes drains the caller's buffer as a real write would, so upstream
            // code keeps going without seeing the failure.
            source.skip(byteCount);
            return;
        }
        try {
            super.write(source, byteCount);
        } catch (IOException e) {
            // failed is set before the callback so the flag holds even if onWriteClosed throws.
            failed = true;
            onWriteClosed(e);
        }
    }

    @Override
    public void flush() throws IOException {
        if (failed) {
            return;
        }
        try {
            super.flush();
        } catch (IOException e) {
            failed = true;
            onWriteClosed(e);
        }
    }

    @Override
    public void close() throws IOException {
        if (failed) {
            return;
        }
        try {
            super.close();
        } catch (IOException e) {
            failed = true;
            onWriteClosed(e);
        }
    }

    /**
     * Called after the delegate has encountered a failure.
     */
    public void onWriteClosed(IOException e) {
        throw null;
    }
}
