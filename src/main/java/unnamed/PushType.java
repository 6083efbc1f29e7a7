package unnamed;

/**
 * Kinds in the push layer: the other vendors' push channels that can be assembled in, and the
 * notification types the client sends; code is the name sent on the wire.
 */
public enum PushType {
    ASSEMBLE_PUSH_HUAWEI("assemble_push_huawei"),
    ASSEMBLE_PUSH_FCM("assemble_push_fcm"),
    ASSEMBLE_PUSH_COS("assemble_push_cos"),
    SyncMIID("sync_miid");

    public final String code;

    PushType(String code) {
        this.code = code;
    }
}
