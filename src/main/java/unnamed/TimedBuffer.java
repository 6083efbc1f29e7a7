/*
 * Holds an output buffer, RTMP chunk headers and a millisecond clock that measures the time
 * between ticks.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class TimedBuffer {
    public static long totalTime = 0L;
    public ByteArrayOutputStream buffer;
    public RtmpChunkHeader currentTarget;
    public RtmpChunkHeader pendingTarget;
    public long lastTime;

    public TimedBuffer() {
        this.lastTime = System.nanoTime() / 1000000L;
        // The buffer starts with 131072 bytes (128 KiB) of capacity.
        this.buffer = new ByteArrayOutputStream(131072);
    }

    public boolean isTargetActive(RtmpChunkHeader.Target type) {
        return this.currentTarget != null && this.currentTarget.type == type;
    }

    /**
     * Returns the milliseconds since the previous call or construction and restarts the count; for
     * example, created at 1000 and called at 1250 gives 250, then a call at 1300 gives 50.
     */
    public long tickElapsedMillis() {
        long current = System.nanoTime() / 1000000L;
        long elapsed = current - this.lastTime;
        this.lastTime = current;
        return elapsed;
    }
}
