package unnamed;

/** An item on a doodle that can be selected (reported to DoodleTouchGestureListener.SelectionListener). */
public interface SelectableItem {
}
