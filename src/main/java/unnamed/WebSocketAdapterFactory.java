package unnamed;

/**
 * Makes the web socket adapter for each Weex page that asks for one.
 */
public interface WebSocketAdapterFactory {

    WebSocketAdapter createWebSocketAdapter();
}
