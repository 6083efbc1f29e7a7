package unnamed;

/**
 * Cloneable marker type. It and its nested MarkerTag declare no methods.
 */
public interface CloneableMarker extends Cloneable {
    interface MarkerTag {
    }
}
