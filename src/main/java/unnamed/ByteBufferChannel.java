/*
 * Adapts one shared ByteBuffer to the ByteChannel interface, so reads and writes move that
 * buffer's position in turn; the channel always reports open and close does nothing.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

/**
 * 顺序读写 ByteBuffer
 * 
 */
public class ByteBufferChannel implements ByteChannel {

	public ByteBuffer buf;

	public ByteBufferChannel(ByteBuffer buf) {
		this.buf = buf;
	}

	@Override
	public boolean isOpen() {
		return true;
	}

	@Override
	public int read(ByteBuffer dst) throws IOException {
		// dst must be array-backed and is filled to exactly its remaining bytes; when buf holds
		// fewer, EOFException is thrown instead of a partial read.
		byte[] arr = dst.array();
		int len = dst.remaining();
		if (buf.remaining() < len) {
			throw new EOFException("Reading beyond end of stream");
		}
		buf.get(arr, dst.position(), len);
		dst.position(dst.position() + len);
		return len;
	}

	@Override
	public int write(ByteBuffer src) throws IOException {
		int toWrite = src.remaining();
		buf.put(src);
		return toWrite;
	}

	@Override
	public void close() throws IOException {
	}
}
