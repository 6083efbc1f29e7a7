/*
 * Exposes a shared static lock object and two static methods with empty bodies.
 */
package unnamed;

public class SyncHelper2
{
    public static final Object lock = new Object();

    public static void setActive(boolean active) {
    }

    public static void reset()
    {
    }

}
