/*
 * Holds a one-byte sample-group entry of type "sync", split into a 2-bit reserved field in the top
 * bits and a 6-bit NAL unit type in the low bits. parse splits the byte into the two fields, get
 * packs them back into a fresh one-byte buffer, and equality and hashing compare both fields.
 */
package unnamed;

import com.googlecode.mp4parser.boxes.mp4.samplegrouping.GroupEntry;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class SyncSampleEntry extends GroupEntry {
    public int reserved;
    public int nalUnitType;

    public SyncSampleEntry() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SyncSampleEntry.class != o.getClass()) return false;

        SyncSampleEntry that = (SyncSampleEntry) o;

        if (nalUnitType != that.nalUnitType) return false;
        return reserved == that.reserved;

    }

    @Override
    public int hashCode() {
        int result = reserved;
        result = 31 * result + nalUnitType;
        return result;
    }

    @Override
    public void parse(ByteBuffer byteBuffer) {
        // A Java byte is signed, so adding 256 maps negative reads onto 0..255, for example -126
        // becomes 130.
        int b = byteBuffer.get();
        if (b < 0) {
            b += 256;
        }
        // For 130 (binary 10000010) this gives reserved 2 and nalUnitType 2.
        reserved = (b & 0xc0) >> 6;
        nalUnitType = (b & 0x3f);
    }

    @Override
    public ByteBuffer get() {
        ByteBuffer bb = ByteBuffer.allocate(1);
        // Packing assumes reserved is 0..3 and nalUnitType is 0..63, so the sum fits one byte.
        BoxWriter.writeByte(bb, nalUnitType + (reserved << 6));
        ((Buffer) bb).rewind();
        return bb;
    }

    @Override
    public String getType() {
        return "sync";
    }

    @Override
    public String toString() {
        return "SyncSampleEntry{" +
                "reserved=" + reserved +
                ", nalUnitType=" + nalUnitType +
                '}';
    }
}
