package unnamed;

/**
 * The JS bridge's listener for a place picked on the map screen (see LocationResultListener).
 */
public interface LocationJsListener extends LocationResultListener {
}
