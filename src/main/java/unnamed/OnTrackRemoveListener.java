package unnamed;

/**
 * Taps on the remove mark of a queue row.
 */
public interface OnTrackRemoveListener {

    void onRemove(long trackId, int position);
}
