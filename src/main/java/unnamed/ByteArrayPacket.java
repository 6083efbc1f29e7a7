/*
 * Carries a single int as a chunk message body: readFrom and writeTo pass the value to
 * PinyinUtils' int reader and writer, while toBytes returns null and getBodySize reports zero.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayPacket extends ChunkedWriter {
    public int value;

    public ByteArrayPacket(RtmpChunkHeader header) {
        super(header);
    }

    @Override
    public void readFrom(InputStream is) throws IOException {
        this.value = PinyinUtils.readInt(is);
    }

    @Override
    public void writeTo(OutputStream os) throws IOException {
        PinyinUtils.writeInt(os, value);
    }

    @Override
    public byte[] toBytes() {
        return null;
    }

    @Override
    public int getBodySize() {
        return 0;
    }
}
