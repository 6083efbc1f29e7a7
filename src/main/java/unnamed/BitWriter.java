/*
 * Packs values of any bit width into a byte buffer from a fixed start, keeping the position just
 * past the last touched byte. Target bits must start as zero, since each value is added into its
 * byte.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Writes bit fields into a byte buffer, most significant bit first.
 */
public class BitWriter {
    public int bitOffset = 0;
    public ByteBuffer buffer;
    public int startPosition;

    public BitWriter(ByteBuffer buffer) {
        this.buffer = buffer;
        this.startPosition = buffer.position();
    }

    public void writeBits(int value, int bitCount) {
        int offset = this.bitOffset;
        // Bits still free in the current byte; for example, offset 3 leaves 5, and writing value 5
        // in 3 bits shifts it left by 2, adding 20.
        int freeBits = 8 - (offset % 8);
        if (bitCount <= freeBits) {
            int current = this.buffer.get((offset / 8) + this.startPosition);
            // Turns the signed byte into its 0 to 255 value before adding.
            if (current < 0) {
                current += 256;
            }
            int merged = current + (value << (freeBits - bitCount));
            byte packed = (byte) (merged > 127 ? merged - 256 : merged);
            ByteBuffer byteBuffer = this.buffer;
            int start = this.startPosition;
            int currentOffset = this.bitOffset;
            int byteIndex = currentOffset / 8;
            byteBuffer.put(byteIndex + start, packed);
            this.bitOffset = currentOffset + bitCount;
        } else {
            // The value spans a byte boundary: write the high part first, then the rest.
            int remaining = bitCount - freeBits;
            writeBits(value >> remaining, freeBits);
            writeBits(value & ((1 << remaining) - 1), remaining);
        }
        // The position becomes the start plus the used bits rounded up to whole bytes: offset 13
        // gives start + 2.
        ByteBuffer byteBuffer2 = this.buffer;
        int base = this.startPosition;
        int endOffset = this.bitOffset;
        ((Buffer) byteBuffer2).position((endOffset / 8) + base + ((endOffset % 8 > 0 ? 1 : 0)));
    }
}
