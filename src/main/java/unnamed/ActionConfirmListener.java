package unnamed;

/**
 * The answer to a confirm dialog of the player (clear the queue, remove a track).
 */
public interface ActionConfirmListener {

    void onConfirm();

    void onCancel();
}
