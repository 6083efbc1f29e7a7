package unnamed;

/**
 * The kinds a call record carries: how the call ended, the last action and voice or video. Call
 * messages store OperationType/OpType and CallType by ordinal.
 */
public class CallErrorTypes {

    public enum Reason {
        NORMAL, CANCEL, NO_ANSWER, REJECT, BUSY, ERROR
    }

    public enum OperationType {
        DIAL, HANGUP, CANCEL, REJECT, NO_ANSWER, BUSY
    }

    /** The same actions as OperationType, for the message list. */
    public enum OpType {
        DIAL, HANGUP, CANCEL, REJECT, NO_ANSWER, BUSY
    }

    public enum CallType {
        VOICE, VIDEO
    }
}
