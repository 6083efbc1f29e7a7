/*
 * Callback reporting that the item at an index was switched on or off.
 */
package unnamed;

public interface IndexedToggleListener {
    void onItemToggled(int index, boolean activated);
}
