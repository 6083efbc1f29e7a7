package unnamed;

/**
 * The payload of a topic subscription, as PushHelper.decodePacket reads it. It carries no fields
 * of its own: BasePacket reads and writes the struct.
 */
public class SubscriptionPacket extends BasePacket<SubscriptionPacket, Object> {
}
