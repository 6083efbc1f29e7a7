/*
 * Holds one shared DomainNameConverter in a static field, created when the class loads.
 */
package unnamed;

public class GlobalHolder {

    public static DomainNameConverter instance = new DomainNameConverter();


}
