/*
 * A final KeyedException subtype that is built from a message string alone.
 */
package unnamed;

public final class StringKeyedException extends KeyedException {

    public StringKeyedException(String message) {
        super(message);
    }
}
