package unnamed;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The skin's workdata properties by name, e.g. "p:supportjid" and "p:supportname" for the
 * feedback account.
 */
public class WorkData implements Serializable {
    private static final long serialVersionUID = 1L;

    public LinkedHashMap<String, PropertyItem> properties = new LinkedHashMap<String, PropertyItem>();
}
