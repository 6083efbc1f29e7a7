/*
 * Models the 'url ' data entry box, which here has only a version byte and the 24-bit flags and no
 * location string, so getSize reports 1 + 3 = 4 bytes.
 */
package unnamed;

import java.nio.ByteBuffer;

public class DataEntryUrlBox extends AbstractBox2 {


    public DataEntryUrlBox() {
        super("url ");
    }

    @Override
    public void write(ByteBuffer bb) {
        bb.put((byte) (version & 0xFF));
        BoxWriter2.writeFlags(bb, flags);
    }

    @Override
    public long getSize() {
        return 4;
    }

    @Override
    public String toString() {
        return "DataEntryUrlBox[]";
    }
}
