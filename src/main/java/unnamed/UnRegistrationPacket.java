package unnamed;

/**
 * The payload of an unregistration (the app leaves push), as PushHelper.decodePacket reads it. It
 * carries no fields of its own: BasePacket reads and writes the struct.
 */
public class UnRegistrationPacket extends BasePacket<UnRegistrationPacket, Object> {
}
