package unnamed;

/**
 * The payload of a message sent through push, as PushHelper.decodePacket reads it. It carries no
 * fields of its own: BasePacket reads and writes the struct.
 */
public class SendMessagePacket extends BasePacket<SendMessagePacket, Object> {
}
