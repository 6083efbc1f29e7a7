package unnamed;

/**
 * Reads a byte array given by setBuffer; a read past its end fails with end of stream (TransportException type
 * 4). It cannot be written to.
 */
public class MemoryTransport extends Transport {

    public byte[] buffer = new byte[0];
    public int position;
    public int end;

    public void setBuffer(byte[] buf) {
        buffer = buf;
        position = 0;
        end = buf.length;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws TransportException {
        int available = end - position;
        if (available <= 0) {
            throw new TransportException(4);
        }
        int n = Math.min(len, available);
        System.arraycopy(buffer, position, buf, off, n);
        position += n;
        return n;
    }

    @Override
    public void write(byte[] buf, int off, int len) throws TransportException {
        throw new TransportException(1, "No writing allowed!");
    }
}
