package unnamed;

/**
 * Plain name and value holder; both fields start as null.
 */
public class NameValuePair2 {
    public String name;
    public String value;
}
