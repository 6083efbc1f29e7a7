package unnamed;

/**
 * Told when the conference starts or stops transmitting video.
 */
public interface ConfTransmitListener {
    void onTransmitChanged(boolean transmitting);
}
