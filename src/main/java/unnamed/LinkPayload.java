package unnamed;

import java.util.Map;

/**
 * The fields of a link message: its kind ("0" text only, "1"/"2" web link, "3" app), the address
 * with its query, the title, description and picture.
 */
public class LinkPayload {

    public String type;
    public String url;
    public String query;
    public String title;
    public String description;
    public String imageUrl;

    /** Reads the fields of a parsed extended message (missing ones are ""). */
    public LinkPayload(Map<String, String> fields) {
        type = value(fields, "type");
        url = value(fields, "url");
        query = value(fields, "query");
        title = value(fields, "title");
        description = value(fields, "description");
        imageUrl = value(fields, "imageUrl");
    }

    static String value(Map<String, String> fields, String key) {
        String v = fields == null ? null : fields.get(key);
        return v == null ? "" : v;
    }
}
