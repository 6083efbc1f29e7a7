package unnamed;

/**
 * Told whether joining a live broadcast (and reading its details) worked.
 */
public interface LiveJoinCallback {

    void onResult(boolean success);
}
