package unnamed;

/**
 * Makes the protocol that reads or writes structs over a transport.
 */
public interface ProtocolFactory {

    Protocol getProtocol(Transport transport);
}
