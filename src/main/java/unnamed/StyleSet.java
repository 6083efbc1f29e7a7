package unnamed;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The skin's named styles, in the order they appear.
 */
public class StyleSet implements Serializable {
    private static final long serialVersionUID = 1L;

    public LinkedHashMap<String, StyleEntry> entries = new LinkedHashMap<String, StyleEntry>();
}
