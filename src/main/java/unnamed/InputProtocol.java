package unnamed;

/**
 * The protocol that reads a received payload, with a cap on the lengths it accepts (the payload's
 * own size).
 */
public class InputProtocol extends Protocol {

    public InputProtocol(Transport transport, int readLength) {
        super(transport, readLength);
    }

    public static class Factory implements ProtocolFactory {
        public final boolean strictRead;
        public final boolean strictWrite;
        public final int readLength;

        public Factory(boolean strictRead, boolean strictWrite, int readLength) {
            this.strictRead = strictRead;
            this.strictWrite = strictWrite;
            this.readLength = readLength;
        }

        @Override
        public Protocol getProtocol(Transport transport) {
            return new InputProtocol(transport, readLength);
        }
    }
}
