package unnamed;

import java.io.IOException;

/**
 * Sink wrapper that runs each write, flush and close of the delegate under an async timeout.
 */
public class AsyncTimeoutSink implements Sink2 {

    /** Delegate sink receiving the writes and flushes. */
    public final Sink2 sink;
    /** Timeout entered around every delegate call. */
    public final AsyncTimeout timeout;

    /**
     * Creates the timed sink wrapper.
     *
     * @param timeout timeout used for this operation
     * @param sink delegate sink receiving the writes and flushes
     */
    public AsyncTimeoutSink(AsyncTimeout timeout, Sink2 sink) {
        this.timeout = timeout;
        this.sink = sink;
    }

    @Override
    public void write(Buffer2 source, long byteCount) throws IOException {
        RangeUtil.checkRange(source.size, 0L, byteCount);
        while (byteCount > 0L) {
            // Collect at most 64 KiB of segments for one delegate write.
            long toWrite = 0L;
            for (Segment s = source.head; toWrite < 65536L; s = s.next) {
                toWrite += s.limit - s.pos;
                if (toWrite >= byteCount) {
                    toWrite = byteCount;
                    break;
                }
            }

            // Write the chunk under the timeout.
            boolean throwOnTimeout = false;
            timeout.enter();
            try {
                sink.write(source, toWrite);
                byteCount -= toWrite;
                throwOnTimeout = true;
            } catch (IOException e) {
                throw timeout.exitTimedOut() ? timeout.timeoutException(e) : e;
            } finally {
                timeout.exit(throwOnTimeout);
            }
        }
    }

    @Override
    public void flush() throws IOException {
        boolean throwOnTimeout = false;
        timeout.enter();
        try {
            sink.flush();
            throwOnTimeout = true;
        } catch (IOException e) {
            throw timeout.exitTimedOut() ? timeout.timeoutException(e) : e;
        } finally {
            timeout.exit(throwOnTimeout);
        }
    }

    @Override
    public void close() throws IOException {
        boolean throwOnTimeout = false;
        timeout.enter();
        try {
            sink.close();
            throwOnTimeout = true;
        } catch (IOException e) {
            throw timeout.exitTimedOut() ? timeout.timeoutException(e) : e;
        } finally {
            timeout.exit(throwOnTimeout);
        }
    }

    @Override
    public Timeout timeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return StringBuildUtils.newBuilder("AsyncTimeout.sink(").append(sink).append(")").toString();
    }
}
