/*
 * Marker interface that adds no methods to BaseListener.
 */
package unnamed;

public interface LoadStateListener extends BaseListener {
}
