package unnamed;

/**
 * A byte transport under a Protocol: reads into and writes from byte arrays, failing with TransportException.
 */
public abstract class Transport {

    public abstract int read(byte[] buf, int off, int len) throws TransportException;

    public abstract void write(byte[] buf, int off, int len) throws TransportException;
}
