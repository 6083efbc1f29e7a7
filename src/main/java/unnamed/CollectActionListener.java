package unnamed;

/**
 * Taps on the collect mark of a queue row, by row.
 */
public interface CollectActionListener {

    void onCollect(int position);

    void onCancelCollect(int position);
}
