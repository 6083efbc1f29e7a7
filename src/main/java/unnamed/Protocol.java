package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * The binary struct encoding over a transport: a field is its type byte and 16-bit id (type 0
 * ends a struct); numbers are big-endian; a string or binary is its 32-bit length and bytes
 * (strings in UTF-8); a map is key type, value type and size, a list or set element type and size.
 * readLength, when not negative, caps the bytes a string, binary or container may claim.
 */
public class Protocol {

    public static final byte STOP = 0;
    public static final byte BOOL = 2;
    public static final byte BYTE = 3;
    public static final byte DOUBLE = 4;
    public static final byte I16 = 6;
    public static final byte I32 = 8;
    public static final byte I64 = 10;
    public static final byte STRING = 11;
    public static final byte STRUCT = 12;
    public static final byte MAP = 13;
    public static final byte SET = 14;
    public static final byte LIST = 15;

    /** A field header, or a container header (type = element or key type, valueType, size). */
    public static class Header {
        public byte type;
        public byte valueType;
        public short id;
        public int size;
    }

    public final Transport transport;
    public final int readLength;
    public final byte[] buf = new byte[8];

    public Protocol(Transport transport, int readLength) {
        this.transport = transport;
        this.readLength = readLength;
    }

    public Transport getTransport() {
        return transport;
    }

    /** Forgets per-message state; the binary encoding keeps none. */
    public void reset() {
    }

    // ---- writing ----

    public void writeFieldBegin(byte type, short id) throws MessageException {
        writeByte(type);
        writeI16(id);
    }

    public void writeFieldStop() throws MessageException {
        writeByte(STOP);
    }

    public void writeMapBegin(byte keyType, byte valueType, int size) throws MessageException {
        writeByte(keyType);
        writeByte(valueType);
        writeI32(size);
    }

    public void writeListBegin(byte elemType, int size) throws MessageException {
        writeByte(elemType);
        writeI32(size);
    }

    public void writeSetBegin(byte elemType, int size) throws MessageException {
        writeListBegin(elemType, size);
    }

    public void writeBool(boolean b) throws MessageException {
        writeByte(b ? (byte) 1 : (byte) 0);
    }

    public void writeByte(byte b) throws MessageException {
        buf[0] = b;
        transport.write(buf, 0, 1);
    }

    public void writeI16(short v) throws MessageException {
        buf[0] = (byte) (v >> 8);
        buf[1] = (byte) v;
        transport.write(buf, 0, 2);
    }

    public void writeI32(int v) throws MessageException {
        for (int i = 0; i < 4; i++) {
            buf[i] = (byte) (v >> (24 - 8 * i));
        }
        transport.write(buf, 0, 4);
    }

    public void writeI64(long v) throws MessageException {
        for (int i = 0; i < 8; i++) {
            buf[i] = (byte) (v >> (56 - 8 * i));
        }
        transport.write(buf, 0, 8);
    }

    public void writeDouble(double d) throws MessageException {
        writeI64(Double.doubleToLongBits(d));
    }

    public void writeString(String s) throws MessageException {
        try {
            writeBinary(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new MessageException(e);
        }
    }

    public void writeBinary(byte[] bytes) throws MessageException {
        writeI32(bytes.length);
        transport.write(bytes, 0, bytes.length);
    }

    // ---- reading ----

    public Header readFieldBegin() throws MessageException {
        Header h = new Header();
        h.type = readByte();
        h.id = h.type == STOP ? 0 : readI16();
        return h;
    }

    public Header readMapBegin() throws MessageException {
        Header h = new Header();
        h.type = readByte();
        h.valueType = readByte();
        h.size = checkLength(readI32());
        return h;
    }

    public Header readListBegin() throws MessageException {
        Header h = new Header();
        h.type = readByte();
        h.size = checkLength(readI32());
        return h;
    }

    public Header readSetBegin() throws MessageException {
        return readListBegin();
    }

    public boolean readBool() throws MessageException {
        return readByte() == 1;
    }

    public byte readByte() throws MessageException {
        readAll(buf, 1);
        return buf[0];
    }

    public short readI16() throws MessageException {
        readAll(buf, 2);
        return (short) (((buf[0] & 0xff) << 8) | (buf[1] & 0xff));
    }

    public int readI32() throws MessageException {
        readAll(buf, 4);
        return ((buf[0] & 0xff) << 24) | ((buf[1] & 0xff) << 16) | ((buf[2] & 0xff) << 8) | (buf[3] & 0xff);
    }

    public long readI64() throws MessageException {
        readAll(buf, 8);
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v = (v << 8) | (buf[i] & 0xff);
        }
        return v;
    }

    public double readDouble() throws MessageException {
        return Double.longBitsToDouble(readI64());
    }

    public String readString() throws MessageException {
        try {
            return new String(readBinary(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new MessageException(e);
        }
    }

    public byte[] readBinary() throws MessageException {
        byte[] bytes = new byte[checkLength(readI32())];
        readAll(bytes, bytes.length);
        return bytes;
    }

    /** Reads past a value of the given type (a field the reader does not know). */
    public void skip(byte type) throws MessageException {
        switch (type) {
            case BOOL:
            case BYTE:
                readByte();
                break;
            case I16:
                readI16();
                break;
            case I32:
                readI32();
                break;
            case DOUBLE:
            case I64:
                readI64();
                break;
            case STRING:
                readBinary();
                break;
            case STRUCT:
                while (true) {
                    Header f = readFieldBegin();
                    if (f.type == STOP) {
                        break;
                    }
                    skip(f.type);
                }
                break;
            case MAP:
                Header m = readMapBegin();
                for (int i = 0; i < m.size; i++) {
                    skip(m.type);
                    skip(m.valueType);
                }
                break;
            case SET:
            case LIST:
                Header l = readListBegin();
                for (int i = 0; i < l.size; i++) {
                    skip(l.type);
                }
                break;
            default:
                throw new MessageException("unknown field type " + type);
        }
    }

    public int checkLength(int length) throws MessageException {
        if (length < 0) {
            throw new MessageException("negative length: " + length);
        }
        if (readLength >= 0 && length > readLength) {
            throw new MessageException("length exceeded: " + length);
        }
        return length;
    }

    public void readAll(byte[] into, int len) throws MessageException {
        int got = 0;
        while (got < len) {
            got += transport.read(into, got, len - got);
        }
    }
}
