/*
 * Plain holder for a frame's format code, payload bytes and timestamp.
 */
package unnamed;

public class FrameSample {
    public int format;
    public byte[] payload;
    public long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
