/*
 * Reads text lines from an InputStream through an 8192-byte buffer, where pos and end mark the
 * unread bytes. readLine scans the buffer for '\n' and returns a line directly when one is found.
 * If the line runs past the buffered bytes, it copies them into a growing ByteArrayOutputStream
 * and refills until a '\n' appears. Both readLine and close lock on the stream, and close marks
 * the reader closed by dropping the buffer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class LineReader implements Closeable {
    public final InputStream inputStream;
    public final Charset charset;
    public byte[] buffer;
    public int pos;
    public int end;

    public LineReader(InputStream inputStream, Charset charset) {
        if(inputStream != null && charset != null) {
            // Only a charset equal to Charsets.supported is accepted; any other throws
            // IllegalArgumentException.
            if(!charset.equals(Charsets.supported)) {
                throw new IllegalArgumentException("Unsupported encoding");
            } else {
                this.inputStream = inputStream;
                this.charset = charset;
                this.buffer = new byte[8192];
            }
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Refills the whole buffer from the start; an end-of-stream read throws EOFException, which
     * readLine passes to its caller.
     */
    public final void fill() throws IOException {
        int result = this.inputStream.read(this.buffer, 0, this.buffer.length);
        if(result == -1) {
            throw new EOFException();
        } else {
            this.pos = 0;
            this.end = result;
        }
    }

    public String readLine() throws IOException {
        synchronized(this.inputStream) {
            if(this.buffer == null) {
                throw new IOException("LineReader is closed");
            } else {
                int i;
                // Refill only when every buffered byte has been consumed.
                if(this.pos >= this.end) {
                    this.fill();
                }

                // Fast path for a line wholly inside the buffer: with bytes "ab\r\ncd" and pos 0,
                // the '\n' is at 3, byte 2 is '\r' so lineEnd is 2, "ab" is returned and pos
                // becomes 4. A lone '\n' at pos gives an empty string.
                for(i = this.pos; i != this.end; ++i) {
                    if(this.buffer[i] == 10) {
                        // drop a trailing '\r' before the '\n'
                        int lineEnd = i != this.pos?(this.buffer[i - 1] == 13?i - 1:i):i;
                        String result = new String(this.buffer, this.pos, lineEnd - this.pos, this.charset.name());
                        this.pos = i + 1;
                        return result;
                    }
                }

                // Slow path for a line that crosses a refill. The '\r' may sit at the end of an
                // earlier chunk, so this toString strips one trailing '\r' from the collected
                // bytes instead of checking next to the '\n'.
                ByteArrayOutputStream out = new ByteArrayOutputStream(this.end - this.pos + 80) {
                    public String toString() {
                        int length = this.count;
                        if(length > 0 && this.buf[length - 1] == 13) {
                            --length;
                        } else {
                            length = this.count;
                        }

                        try {
                            return new String(this.buf, 0, length, LineReader.this.charset.name());
                        } catch (UnsupportedEncodingException arg2) {
                            throw new AssertionError(arg2);
                        }
                    }
                };

                // Moves the rest of the current buffer into out, then refills and searches the new
                // bytes; this repeats until a '\n' turns up.
                while(true) {
                    out.write(this.buffer, this.pos, this.end - this.pos);
                    this.end = -1;
                    this.fill();

                    for(i = this.pos; i != this.end; ++i) {
                        if(this.buffer[i] == 10) {
                            // A '\n' at the very start of the new buffer adds no bytes, and any
                            // '\r' before it is already in out.
                            if(i != this.pos) {
                                out.write(this.buffer, this.pos, i - this.pos);
                            }

                            this.pos = i + 1;
                            return out.toString();
                        }
                    }
                }
            }
        }
    }

    /**
     * A second close finds the buffer null and does nothing, so the stream is closed at most once.
     */
    public void close() throws IOException {
        synchronized(this.inputStream) {
            if(this.buffer != null) {
                this.buffer = null;
                this.inputStream.close();
            }

        }
    }
}
