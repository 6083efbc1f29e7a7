package unnamed;

public class SyncLock {

    /**
     * Final, so all code synchronizing on it shares one monitor.
     */
    public static final Object LOCK = new Object();

    // intentionally does nothing
    public static void setEnabled(boolean enabled) {
    }

    // intentionally does nothing
    public static void reset() {
    }


}
