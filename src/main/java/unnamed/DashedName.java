/*
 * TypeFactory subtype built from an id string, with a static test for a leading or trailing '-';
 * an empty string gives false.
 */
package unnamed;

public final class DashedName extends TypeFactory {
    public DashedName(String idString) {
        super(idString);
    }

    public static boolean hasDashAtEdge(String idString) {
        if (idString.isEmpty()) {
            return false;
        }
        char first = idString.charAt(0);
        if (first == '-') return true;
        char last = idString.charAt(idString.length() - 1);
        return last == '-';
    }
}
