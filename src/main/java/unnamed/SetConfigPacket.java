package unnamed;

/**
 * The payload of a configuration or command from the push server, as PushHelper.decodePacket
 * reads it. It carries no fields of its own: BasePacket reads and writes the struct.
 */
public class SetConfigPacket extends BasePacket<SetConfigPacket, Object> {
}
