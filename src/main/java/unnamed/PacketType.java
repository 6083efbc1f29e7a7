package unnamed;

/**
 * What a push packet carries; PushHelper.decodePacket picks the payload class by it.
 */
public enum PacketType {
    Registration,
    UnRegistration,
    Subscription,
    UnSubscription,
    SendMessage,
    AckMessage,
    SetConfig,
    ReportFeedback,
    Notification,
    Command
}
