/*
 * Pairs a fixed name with a boolean flag that can change later.
 */
package unnamed;

public class NamedFlag {
    public final String name;
    public boolean flag;

    public NamedFlag(String name,boolean flag){
        this.name = name;
        this.flag = flag;
    }
}
