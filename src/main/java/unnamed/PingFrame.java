/*
 * A PING control frame sent asynchronously with file operation "0" and flags 0; while its payload
 * is empty it encodes to nothing, returning the buffer untouched and reporting size 0, otherwise
 * it defers to ControlFrame.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Ping消息
 */
public final class PingFrame extends ControlFrame {

    public PingFrame() {
        setCommand("PING", null);
        this.header.asyncTransfer = true;
        this.header.fileOperation = "0";
        this.header.setFlags(0);
    }

    @Override
    public ByteBuffer encode(ByteBuffer src) {
        if (payload.length == 0) {
            return src;
        }
        return super.encode(src);
    }

    @Override
    public int getSize() {
        if (payload.length == 0) {
            return 0;
        }
        return super.getSize();
    }
}
