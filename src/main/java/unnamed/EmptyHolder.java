/*
 * Holds no state: both constructors do nothing, and the String argument is ignored.
 */
package unnamed;

public final class EmptyHolder {

    public EmptyHolder() {
    }

    public EmptyHolder(String ddd) {
    }
}
