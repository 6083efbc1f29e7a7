package unnamed;

/**
 * Base of a conversation (ChatTypes): holds the kind of conversation.
 */
public abstract class ImChat {

    /**
     * Compared by ordinal with SIXmppThreadInfo.Type, so the order is P2P, GROUP, BATCH there too.
     */
    public enum ChatType {
        P2P, GROUP, BATCH
    }
}
