/*
 * Pairs a byte array with an int length, neither checked nor copied.
 */
package unnamed;

public class ByteChunk {
    public byte[] data;
    public int length;

    public ByteChunk(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }
}
