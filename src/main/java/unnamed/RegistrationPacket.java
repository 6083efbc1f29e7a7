package unnamed;

/**
 * The payload of a registration (the app joins push), as PushHelper.decodePacket reads it. It
 * carries no fields of its own: BasePacket reads and writes the struct.
 */
public class RegistrationPacket extends BasePacket<RegistrationPacket, Object> {
}
