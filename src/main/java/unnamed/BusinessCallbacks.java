package unnamed;

/**
 * Holder of the callback a business list gives its screen (BusinessListAdapter.callback).
 */
public class BusinessCallbacks {

    public interface Callback {
    }
}
