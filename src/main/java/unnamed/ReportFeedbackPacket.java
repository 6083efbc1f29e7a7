package unnamed;

/**
 * The payload of a feedback report, as PushHelper.decodePacket reads it. It carries no fields of
 * its own: BasePacket reads and writes the struct.
 */
public class ReportFeedbackPacket extends BasePacket<ReportFeedbackPacket, Object> {
}
