/*
 * Serializable holder of one string key and one string value.
 */
package unnamed;

import java.io.Serializable;

public class KeyValuePair implements Serializable {
    public String key;
    public String value;
}
