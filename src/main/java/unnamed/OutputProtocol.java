package unnamed;

/**
 * The protocol that writes a payload to be sent; it reads without a length cap.
 */
public class OutputProtocol extends Protocol {

    public OutputProtocol(Transport transport) {
        super(transport, -1);
    }

    public static class Factory implements ProtocolFactory {
        public final boolean strictRead;
        public final boolean strictWrite;

        public Factory(boolean strictRead, boolean strictWrite) {
            this.strictRead = strictRead;
            this.strictWrite = strictWrite;
        }

        @Override
        public Protocol getProtocol(Transport transport) {
            return new OutputProtocol(transport);
        }
    }
}
