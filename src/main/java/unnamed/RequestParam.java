package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One element of an XML request: a name, attributes, and either a text value or child elements.
 */
public class RequestParam {

    public String name;
    public String value;
    public final LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
    public final ArrayList<RequestParam> params = new ArrayList<RequestParam>();

    public RequestParam(String name) {
        this.name = name;
    }

    public RequestParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void addParam(RequestParam param) {
        params.add(param);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("<").append(name);
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            sb.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
        }
        sb.append('>');
        if (value != null) {
            sb.append(escape(value));
        }
        for (RequestParam p : params) {
            sb.append(p);
        }
        return sb.append("</").append(name).append('>').toString();
    }

    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
