package unnamed;

/**
 * Gives the text shown for the item at an index (IndexedArray: null out of range).
 */
public interface ItemTextAdapter {
    String getItem(int i);
}
