/*
 * Writes an stsd full box: a version byte and 24-bit flags, then a 4-byte entry count followed by
 * the child boxes.
 */
package unnamed;

import java.nio.ByteBuffer;

public class SampleDescriptionBox extends ContainerFullBox {

    public SampleDescriptionBox() {
        super("stsd");
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public long getContentSize() {
        // Adds the 4-byte entry count that write puts before the children.
        return super.getContentSize() + 4;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void write(ByteBuffer bb) {
        bb.put((byte) (version 		& 0xff));
        BoxWriter2.writeUInt24(bb, flags);
        bb.putInt((int) entries.size());
        writeChildren(bb);
    }
}
