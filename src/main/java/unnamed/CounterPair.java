/*
 * Two shared, mutable static int counters, both starting at zero.
 */
package unnamed;

public class CounterPair {
    public static int firstCount = 0;
    public static int secondCount = 0;
}
