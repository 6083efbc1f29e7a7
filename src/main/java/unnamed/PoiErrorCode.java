package unnamed;

/**
 * Outcome of a place or route search, named as the map SDK's search error numbers so that
 * valueOf(name) converts them.
 */
public enum PoiErrorCode {
    NO_ERROR,
    RESULT_NOT_FOUND
}
