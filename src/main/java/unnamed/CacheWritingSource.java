/*
 * Reads from an upstream source while copying every byte read into a cache sink. The cache entry
 * is closed at end of stream and cancelled on a read error or an early close.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class CacheWritingSource implements Source {
  public final BufferedSource2 source;
  public final StreamListener listener;
  public final BufferedSink cacheSink;
  public boolean closed;

  public CacheWritingSource(final CachingInterceptor interceptor, final BufferedSource2 source,
    final StreamListener listener, final BufferedSink cacheSink) {
    this.source = source;
    this.listener = listener;
    this.cacheSink = cacheSink;
  }

  @Override
  public long read(final Buffer2 sink, final long byteCount) throws IOException {
    long read;
    try {
      read = source.read(sink, byteCount);
    } catch (final IOException e) {
      if (!closed) {
        closed = true;
        ((DiskResponseCache.PendingEntry) listener).cancel();
      }
      throw e;
    }
    if (read == -1) {
      if (!closed) {
        closed = true;
        cacheSink.close();
      }
      return -1;
    }
    // Copies only this read's bytes from the tail of sink: if sink held 100 bytes and 20 were
    // read, bytes 100 to 119 go to the cache.
    sink.copyTo(cacheSink.buffer(), sink.size - read, read);
    cacheSink.emitCompleteSegments();
    return read;
  }

  @Override
  public Timeout timeout() {
    return source.timeout();
  }

  @Override
  public void close() throws IOException {
    // Cancels the entry only when it is unfinished and discarding the rest within 100 milliseconds
    // fails, then closes the upstream source.
    if (!closed && !Util2.discard(this, 100, TimeUnit.MILLISECONDS)) {
      closed = true;
      ((DiskResponseCache.PendingEntry) listener).cancel();
    }
    source.close();
  }
}
