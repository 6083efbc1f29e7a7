package unnamed;

/**
 * Listener of the lucky packet account (bound, refreshed) plus one call per packet list loaded,
 * passed with its list type.
 */
public interface ServiceCallback {
    void onAccountRefreshed();
    void onAccountBound();
    void onEvent(String msgid, ChannelMessage recvMsg);
}
