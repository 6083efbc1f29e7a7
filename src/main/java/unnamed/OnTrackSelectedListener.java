package unnamed;

/**
 * Taps on a queue row.
 */
public interface OnTrackSelectedListener {

    void onSelected(int position);
}
