/*
 * Serializable response holder; its strings default to empty, and params keeps ButtonItems in
 * insertion order.
 */
package unnamed;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class ResponseData implements Serializable {
    public String status = "";
    public String message = "";
    public String token = "";
    public LinkedHashMap<String, ButtonItem> params = new LinkedHashMap<String, ButtonItem>();
}
