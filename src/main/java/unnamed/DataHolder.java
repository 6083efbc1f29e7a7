/*
 * Serializable holder of three strings and a flag that starts false.
 */
package unnamed;

import java.io.Serializable;

public class DataHolder implements Serializable {
    public String first;
    public String second;
    public String third;
    public boolean flag = false;
}
