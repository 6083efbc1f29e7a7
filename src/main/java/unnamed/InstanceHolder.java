/*
 * Lazily creates one shared InstanceHolder with double-checked locking; the volatile field
 * publishes it to other threads only once constructed.
 */
package unnamed;

public class InstanceHolder {
    public static volatile InstanceHolder instance;
    public HeldObject helper;

    public static InstanceHolder getInstance() {
        if (instance == null) {
            synchronized (InstanceHolder.class) {
                if (instance == null) {
                    instance = new InstanceHolder();
                }
            }
        }
        return instance;
    }
}
