/*
 * Plain name/value pair of strings; both start as null.
 */
package unnamed;

public class RequestResult {
    public String name;
    public String value;
}
