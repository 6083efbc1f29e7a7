package unnamed;

/**
 * The payload of a message acknowledgement, as PushHelper.decodePacket reads it. It carries no
 * fields of its own: BasePacket reads and writes the struct.
 */
public class AckMessagePacket extends BasePacket<AckMessagePacket, Object> {
}
