/*
 * Reads and writes an MP4 "dref" box. The box holds a version byte, three flag bytes and a
 * four-byte child count, followed by the child boxes that the container base class handles.
 */
package unnamed;

import com.googlecode.mp4parser.AbstractContainerBox;
import com.googlecode.mp4parser.DataSource;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public class DataReferenceBox extends AbstractContainerBox
        implements SampleDescriptionContainer {
    public int version;
    public int flags;

    public DataReferenceBox() {
        super("dref");
    }

    @Override
    public void getBox(WritableByteChannel writableByteChannel) throws IOException {
        writableByteChannel.write(getHeader());
        ByteBuffer back = ByteBuffer.allocate(8);
        BoxWriter.writeUInt8(back, version);
        BoxWriter.writeUInt24(back, flags);
        back.putInt(this.getBoxes().size());
        ((Buffer) back).rewind();
        writableByteChannel.write(back);
        writeContainer(writableByteChannel);
    }

    @Override
    public long getSize() {
        long s = this.getContainerSize() + 8L;
        // The header is 8 bytes, or 16 for a large box or a total of 2^32 or more. For example,
        // children of 100 bytes give s = 108 and a size of 116.
        return s + (this.largeBox || 8L + s >= 4294967296L ? 16 : 8);
    }

    @Override
    public void parse(DataSource dataSource, ByteBuffer header, long contentSize, BoxParent boxParent) throws IOException {
        ByteBuffer content = ByteBuffer.allocate(8);
        dataSource.read(content);
        ((Buffer) content).rewind();
        version = content.get();
        if (version < 0) {
            // Turns the signed byte into the range 0 to 255, so a byte of -1 becomes 255.
            version += 256;
        }

        flags = BoxReader.readUInt24(content);
        // The child count bytes are left unread. The children are parsed from the remaining
        // contentSize - 8 bytes.
        initContainer(dataSource, contentSize - 8L, boxParent);
    }
}
