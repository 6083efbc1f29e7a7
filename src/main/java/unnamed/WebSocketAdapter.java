package unnamed;

/**
 * A web socket a Weex page opens through the engine.
 */
public interface WebSocketAdapter {
}
