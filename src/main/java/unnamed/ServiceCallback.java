package unnamed;

/**
 * Lifecycle callbacks plus one call per received message, passed with its message id.
 */
public interface ServiceCallback {
    void onStart();
    void onStop();
    void onEvent(String msgid, ChannelMessage recvMsg);
}
