/*
 * Reads and writes an stsd full box: an eight-byte prefix holding version, flags and an entry
 * count, followed by child boxes. parse reads the prefix and hands the rest to initContainer.
 * getBox writes the prefix back, with the count taken from the current children.
 */
package unnamed;

import com.googlecode.mp4parser.AbstractContainerBox;
import com.googlecode.mp4parser.DataSource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.List;

/**
 * The SampleDescription box contains the codec specific initialisation for a track.
 */
public class SampleDescriptionBox2 extends AbstractContainerBox implements FullBox {

    public int version;
    public int flags;

    public SampleDescriptionBox2() {
        super("stsd");
    }

    public SampleEntry getSampleEntry() {
        List<SampleEntry> sampleEntries = this.getBoxes(SampleEntry.class);
        if (!sampleEntries.isEmpty()) {
            return sampleEntries.get(0);
        }
        return null;
    }

    @Override
    public void getBox(WritableByteChannel writableByteChannel) throws IOException {
        writableByteChannel.write(getHeader());
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        IsoTypeWriter.d(byteBuffer, version);
        IsoTypeWriter.c(byteBuffer, flags);
        // The count comes from the children actually held, not from anything read in parse.
        byteBuffer.putInt(getBoxes().size());
        writableByteChannel.write((ByteBuffer) byteBuffer.rewind());
        writeContainer(writableByteChannel);
    }

    @Override
    public long getSize() {
        // Example: 100 bytes of children give 108, and the 8-byte header makes 116. When size plus
        // 8 reaches 2^32, the 16-byte header form is used.
        long size = getContainerSize() + 8;
        // 8-byte header, or 16 bytes for a large box
        return size + ((largeBox || size + 8 >= 4294967296L) ? 16 : 8);
    }

    @Override
    public void parse(DataSource dataSource, ByteBuffer header, long contentSize, BoxParser boxParser) throws IOException {
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        dataSource.read(byteBuffer);
        byteBuffer.rewind();

        // version
        version = byteBuffer.get();
        // ByteBuffer.get is signed, so adding 256 maps a read of -1 to 255.
        if (version < 0) {
            version += 256;
        }

        // flags
        flags = IsoTypeReader.i(byteBuffer);

        // The children begin after the eight bytes just read.
        initContainer(dataSource, contentSize - 8, boxParser);
    }
}
