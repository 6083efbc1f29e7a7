/*
 * Single shared static string set, null until something assigns it.
 */
package unnamed;

import java.util.Set;

public class StringSetHolder {
    public static Set<String> values;
}
