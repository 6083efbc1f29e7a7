/*
 * Read-only Transport over a whole byte array. setBuffer resets position to 0 and limit to the
 * array length, and read and skip both move position forward. write always throws.
 */
package unnamed;

public final class ByteArrayReader extends Transport {
    public byte[] buffer;
    public int position;
    public int limit;

    public void setBuffer(byte[] buffer) {
        int size = buffer.length;
        this.buffer = buffer;
        position = 0;
        limit = 0 + size;
    }

    @Override
    public byte[] getBuffer() {
        return buffer;
    }

    @Override
    public int remaining() {
        return limit - position;
    }

    @Override
    public void skip(int n) {
        // Moves position by n with no check against limit.
        position += n;
    }

    @Override
    public int read(byte[] dest, int offset, int length) {
        // Clamps the request to what remains: with 3 bytes left, asking for 10 copies 3 and
        // returns 3. With none left, it copies nothing and returns 0.
        int writableBytes = remaining();
        if (length > writableBytes) {
            length = writableBytes;
        }

        if (length > 0) {
            System.arraycopy(buffer, position, dest, offset, length);
            skip(length);
        }
        return length;
    }

    @Override
    public void write(byte[] data, int offset, int length) {
        throw new UnsupportedOperationException("No writing allowed!");
    }

    @Override
    public int getPosition() {
        return position;
    }
}
