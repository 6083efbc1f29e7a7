package unnamed;

/**
 * A place near a location fix: its id, name and address.
 */
public class NearbyPoi {
    public String poiId;
    public String name;
    public String address;
}
