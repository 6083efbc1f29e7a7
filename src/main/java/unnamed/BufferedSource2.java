/*
 * Interface for a buffered byte source that can also be used as a ReadableByteChannel. It exposes
 * its backing Buffer2 and offers reads of single bytes, shorts and ints in two variants, decimal
 * and hexadecimal numbers, byte strings, byte arrays, strict UTF-8 lines and charset-decoded
 * strings. It also offers lookahead and positioning through exhausted, request, require, skip,
 * indexOf and rangeEquals, plus an InputStream view.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferedSource2 extends Source, ReadableByteChannel {

    public Buffer2 buffer();

    public boolean exhausted() throws IOException;

    public void require(long byteCount) throws IOException;

    public boolean request(long byteCount) throws IOException;

    public byte readByte() throws IOException;

    public ByteString readByteString(long byteCount) throws IOException;

    public void skip(long byteCount) throws IOException;

    public short readShort() throws IOException;

    public short readShortLe() throws IOException;

    public int readInt() throws IOException;

    public int readIntLe() throws IOException;

    public long readDecimalLong() throws IOException;

    public long readHexadecimalUnsignedLong() throws IOException;

    public long indexOf(byte b) throws IOException;

    public boolean rangeEquals(long offset, ByteString bytes) throws IOException;

    public InputStream inputStream();

    public byte[] readByteArray() throws IOException;

    public byte[] readByteArray(long byteCount) throws IOException;

    public String readUtf8LineStrict() throws IOException;

    public String readUtf8LineStrict(long limit) throws IOException;

    public String readString(Charset charset) throws IOException;
}
