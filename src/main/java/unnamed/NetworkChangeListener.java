package unnamed;

/**
 * The NetworkListener of the Weex tab fragments.
 */
public interface NetworkChangeListener extends NetworkListener {
}
