/*
 * Serializes a message as a chunked stream. The body is rendered to bytes and its length is stored
 * in the shared header. The body then goes out after one full header, split by short continuation
 * headers. Subclasses supply the body codec, and every writeTo call changes the header object.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class ChunkedWriter {

    public RtmpChunkHeader header;

    public abstract int getBodyLength();

    public abstract void readBody(InputStream inputStream) throws IOException;

    public abstract void writeBody(OutputStream outputStream) throws IOException;

    public abstract byte[] toBytes();

    public ChunkedWriter(RtmpChunkHeader header) {
        this.header = header;
    }

    /**
     * chunkSize must be positive. Example: a 300-byte body with chunkSize 128 goes out as full
     * header, 128 bytes, continuation header, 128 bytes, continuation header, 44 bytes. A 256-byte
     * body ends after its second 128 bytes with no trailing header.
     */
    public void writeTo(OutputStream output, int chunkSize, TimedBuffer timedBuffer) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        writeBody(bo);
        // For ByteArrayPayload the bytes and length come from toBytes and getBodyLength, and
        // whatever writeBody put into bo is discarded.
        byte[] bodyData = this instanceof ByteArrayPayload ? toBytes() : bo.toByteArray();
        int bodyLength = this instanceof ByteArrayPayload ? getBodyLength() : bodyData.length;
        // Set before the header is written so that the full header carries this body's length.
        this.header.packetLength = bodyLength;
        this.header.writeTo(output, RtmpChunkHeader.ChunkType.TYPE_0_FULL, timedBuffer);
        int offset = 0;
        // split the body into chunks, each following one preceded by a type 3 header
        while (bodyLength > chunkSize) {
            output.write(bodyData, offset, chunkSize);
            bodyLength -= chunkSize;
            offset += chunkSize;
            this.header.writeTo(output, RtmpChunkHeader.ChunkType.TYPE_3_RELATIVE_SINGLE_BYTE, timedBuffer);
        }
        output.write(bodyData, offset, bodyLength);
    }
}
