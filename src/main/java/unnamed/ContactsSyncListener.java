package unnamed;

/**
 * Told when a sync of the enterprise contacts has ended.
 */
public interface ContactsSyncListener {

    void onSynced(boolean success);
}
