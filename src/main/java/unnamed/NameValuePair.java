/*
 * A serializable, mutable key and value string pair with public fields.
 */
package unnamed;

import java.io.Serializable;

public class NameValuePair implements Serializable {
    public String key;
    public String value;
}
