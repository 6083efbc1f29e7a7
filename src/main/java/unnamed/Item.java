package unnamed;

/**
 * A name/value header of a push request.
 */
public interface Item {
}
