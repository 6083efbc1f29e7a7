package unnamed;

/**
 * Header of a push packet: protocol version and client id.
 */
public class PacketHeader {
    public long version;
    public String clientId;
}
