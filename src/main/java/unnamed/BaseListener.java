package unnamed;

/**
 * An item drawn on a doodle (the base of DoodleItem and of the selectable items).
 */
public interface BaseListener {

    boolean isSelectable();
}
