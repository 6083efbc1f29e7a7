/*
 * Writes a tag-6 descriptor as exactly three bytes: the header from BoxWriter2.writeHeader, a
 * constant 1, then the low 8 bits of predefined. equals and hashCode use only predefined.
 */
package unnamed;

import java.nio.ByteBuffer;

public class SLConfigDescriptor extends BaseDescriptor {
    public static final int TAG = 6;
    public int predefined;

    public int getSize() {
        return 3;
    }

    public ByteBuffer toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(3);
        BoxWriter2.writeHeader(buffer, TAG);
        buffer.put((byte) 1);
        // Only the low byte is kept: 258 & 255 gives 2, so values 2 and 258 serialize the same but
        // are not equal objects.
        buffer.put((byte) (this.predefined & 255));
        return buffer;
    }

    @Override
    public String toString() {
        return StringBuildUtils.appendValue(StringBuildUtils.concat("SLConfigDescriptor", "{predefined="), this.predefined, '}');
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || SLConfigDescriptor.class != o.getClass()) {
            return false;
        }
        return this.predefined == ((SLConfigDescriptor) o).predefined;
    }

    @Override
    public int hashCode() {
        return this.predefined;
    }
}
