package unnamed;

/**
 * The details of one place found by a search: its name and address, and the search outcome.
 */
public class PoiDetail {
    public PoiErrorCode error = PoiErrorCode.NO_ERROR;
    public String name;
    public String address;
}
