/*
 * Immutable holder of one string value, set in the constructor.
 */
package unnamed;

/**
 * string holder
 * 
 */
public final class StringHolder {

    public final String value;

    public StringHolder(String value, boolean safe) {
        this.value = value;
    }
}
