/*
 * Holds five independent public string fields and has no behaviour.
 */
package unnamed;

public class StringBundle {
    public String value1;
    public String value2;
    public String value3;
    public String value4;
    public String value5;
}
