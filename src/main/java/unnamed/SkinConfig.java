package unnamed;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * A parsed skin package (see SkinLoader.parseSkinConfig), cached as the "oncon_skin" object.
 * components are keyed by their status, worksheets by their title.
 */
public class SkinConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public TextPair docDescription;
    public StyleSet styles;
    public LinkedHashMap<String, ResponseData> components = new LinkedHashMap<String, ResponseData>();
    public LinkedHashMap<String, GroupCache> worksheets = new LinkedHashMap<String, GroupCache>();
    public WorkData workData;
}
