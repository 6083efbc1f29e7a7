/*
 * Mutable holder for two int values, first and second, both starting at 0.
 */
package unnamed;

public class IntPair {
    public int first;
    public int second;

    public IntPair() {
    }
}
