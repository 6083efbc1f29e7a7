package unnamed;

/**
 * A route search answer: its error code, NO_ERROR when a route was found.
 */
public class RouteInfo {
    public PoiErrorCode error;
}
