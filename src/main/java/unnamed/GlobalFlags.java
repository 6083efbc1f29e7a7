/*
 * Holds one process-wide static boolean flag, false until something sets it.
 */
package unnamed;

public class GlobalFlags {
    public static boolean enabled = false;
}
