package unnamed;

/**
 * A place in a location search or pick list: name, address, city and its coordinates.
 */
public class LocItem {

    public String name;
    public String address;
    public String city;
    public LocationFix location;
}
