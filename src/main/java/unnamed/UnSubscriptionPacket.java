package unnamed;

/**
 * The payload of a topic unsubscription, as PushHelper.decodePacket reads it. It carries no
 * fields of its own: BasePacket reads and writes the struct.
 */
public class UnSubscriptionPacket extends BasePacket<UnSubscriptionPacket, Object> {
}
