package unnamed;

/**
 * Hands the map SDK's place search results to a PoiSearchManager listener, converted.
 */
public class PoiSearchResultListener extends PoiSearchListenerAdapter {

    public PoiSearchResultListener(PoiSearchHelper helper, PoiSearchManager.PoiSearchListener listener) {
        super(helper, listener);
    }
}
