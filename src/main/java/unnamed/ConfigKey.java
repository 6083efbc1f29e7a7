package unnamed;

/**
 * The ids of the push settings kept in PushConfigStore (set by the push server's SetConfig).
 */
public enum ConfigKey {
    /** Seconds between two syncs of the app's push info. */
    SyncInfoFrequency(1),
    /** How awake reports are uploaded (0: the default way). */
    AwakeInfoUploadWaySwitch(2);

    public final int key;

    ConfigKey(int key) {
        this.key = key;
    }
}
