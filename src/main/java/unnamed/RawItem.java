package unnamed;

/**
 * One HTTP header as read from a connection: its name and value.
 */
public class RawItem {
    public String name;
    public String value;

    public RawItem(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
