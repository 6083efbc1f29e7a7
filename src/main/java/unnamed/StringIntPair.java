package unnamed;

/**
 * A skin attribute name ("src", "text", "textColor", "background") with the resource id it takes
 * its value from.
 */
public class StringIntPair {

    public String name;
    public int value;

    public StringIntPair(String name, int value) {
        this.name = name;
        this.value = value;
    }
}
