package unnamed;

import java.nio.ByteBuffer;

/**
 * One push packet: header, payload kind and bytes (AES-encrypted when encrypted is set), the
 * app it belongs to, and whether the receiver must acknowledge it.
 */
public class PushPacket {

    public PacketHeader header;
    public PacketType type;
    public ByteBuffer payload;
    public String packageName;
    public String appId;
    public boolean encrypted;
    public boolean needAck;
    /** A notification in the newer format (read as PushMessage). */
    public boolean newFormat;

    public byte[] getPayload() {
        if (payload == null) {
            return null;
        }
        ByteBuffer b = payload.duplicate();
        b.rewind();
        byte[] bytes = new byte[b.remaining()];
        b.get(bytes);
        return bytes;
    }

    public void setNeedAck(boolean needAck) {
        this.needAck = needAck;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }
}
