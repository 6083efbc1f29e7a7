/*
 * Callback pair notified when something is shown and when it is dismissed.
 */
package unnamed;

public interface Listener {
    void onShow();

    void onDismiss();
}
