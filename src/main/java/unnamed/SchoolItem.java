package unnamed;

/**
 * A school found by the school search: its id and name.
 */
public class SchoolItem implements java.io.Serializable {

    public String id;
    public String name;
}
