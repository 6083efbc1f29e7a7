/*
 * Plain holder pairing a label and a key with an untyped value.
 */
package unnamed;

public class NamedValue {
    public String label;
    public String key;
    public Object value;
}
