/*
 * Serializes a box as a size-and-type header followed by a body, which is either the preset
 * content buffer or subclass-written content plus an optional trailer. getSize adds up header,
 * body and trailer lengths. getBox allocates one buffer of exactly that size, fills it with header
 * then body, and writes it to the channel in one call. Subclasses supply getContentSize and
 * writeContent, and both methods read the shared content, trailer, type and userType fields.
 */
package unnamed;

import com.googlecode.mp4parser.annotations.DoNotParseDetail;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.logging.Logger;

public abstract class AbstractBox implements Box2 {
    /**
     * When non-null, content is the whole body, its limit is taken as the body length, and
     * getContentSize and writeContent are bypassed.
     */
    public ByteBuffer content;
    public ByteBuffer trailer = null;
    public String type;
    public byte[] userType;

    static {
        Logger.getLogger(AbstractBox.class.getName());
    }

    public AbstractBox(String type) {
        this.type = type;
    }

    @Override
    @DoNotParseDetail
    public void setParent(Container parent) {
    }

    @Override
    public void getBox(WritableByteChannel writableByteChannel) throws IOException {
        long size = getSize();
        // The whole box is built in a single heap buffer, so its total length must fit in an int.
        if (size > Integer.MAX_VALUE || size < Integer.MIN_VALUE) {
            throw new RuntimeException("A cast to int has gone wrong. Please contact the mp4parser discussion group ("
                    + size + ")");
        }
        ByteBuffer header = ByteBuffer.allocate((int) size);
        long boxSize;
        if (this.content == null) {
            long contentSize = getContentSize();
            ByteBuffer byteBuffer = this.trailer;
            boxSize = contentSize + (byteBuffer != null ? byteBuffer.limit() : 0) + 8L;
        } else {
            boxSize = this.content.limit();
        }
        // A size of 1 means the real size follows as a 64-bit value
        if (boxSize < 4294967296L) {
            header.putInt((int) getSize());
            header.put(FourCc.toBytes(this.type));
        } else {
            header.putInt(1);
            header.put(FourCc.toBytes(this.type));
            header.putLong(getSize());
        }
        // A uuid box carries its 16-byte user type right after the size and type, and getSize
        // counts those 16 bytes.
        if ("uuid".equals(this.type)) {
            header.put(this.userType);
        }
        ByteBuffer contentBuffer = this.content;
        if (contentBuffer == null) {
            writeContent(header);
            ByteBuffer trailerBuffer = this.trailer;
            if (trailerBuffer != null) {
                ((Buffer) trailerBuffer).rewind();
                while (this.trailer.remaining() > 0) {
                    header.put(this.trailer);
                }
            }
        } else {
            ((Buffer) contentBuffer).rewind();
            header.put(this.content);
        }
        ((Buffer) header).rewind();
        writableByteChannel.write(header);
    }

    /**
     * Length of the body that writeContent produces, excluding header and trailer. It is consulted
     * only while content is null.
     */
    public abstract long getContentSize();

    @Override
    public long getSize() {
        long contentSize;
        if (this.content != null) {
            contentSize = this.content.limit();
        } else {
            contentSize = getContentSize();
        }
        // Example: a 100-byte body in a box that is not uuid gives 8 + 100 = 108. A body of
        // 4294967288 bytes or more adds 8 header bytes for the 64-bit size.
        int headerSize = 8 + (contentSize >= 4294967288L ? 8 : 0);
        headerSize += "uuid".equals(this.type) ? 16 : 0;
        long size = headerSize + contentSize;
        ByteBuffer trailerBuffer = this.trailer;
        if (trailerBuffer != null) {
            size += trailerBuffer.limit();
        }
        return size;
    }

    /**
     * Must put exactly getContentSize bytes, because the target buffer was sized from that value.
     */
    public abstract void writeContent(ByteBuffer byteBuffer);
}
