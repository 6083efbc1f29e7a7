package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Base of the JSON tree types (JsonObject, JsonArray): parsing JSON text into them and writing
 * them back as JSON text.
 */
public abstract class BaseJsonArray {

    public static int defaultParserFeature = 0;

    /**
     * Same as parseObject for object text; array text comes back as an object holding the array
     * under the empty name (YXDevice.getNetworkInfo reads it with getJsonArray("")).
     */
    public static JsonObject parse(String text) {
        Object value = parseValue(text);
        if (value instanceof JsonArray) {
            JsonObject holder = new JsonObject();
            holder.map.put("", value);
            return holder;
        }
        return parseObject(text);
    }

    /** Parses a JSON object; null or empty text gives null, other text throws PropertyException. */
    public static JsonObject parseObject(String text) {
        Object value = parseValue(text);
        if (value == null || value instanceof JsonObject) {
            return (JsonObject) value;
        }
        throw new PropertyException("not a json object: " + text);
    }

    /** Parses a JSON array; null or empty text gives null, other text throws PropertyException. */
    public static JsonArray parseArray(String text) {
        Object value = parseValue(text);
        if (value == null || value instanceof JsonArray) {
            return (JsonArray) value;
        }
        throw new PropertyException("not a json array: " + text);
    }

    static Object parseValue(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return fromOrgJson(new JSONTokener(text).nextValue());
        } catch (JSONException e) {
            throw new PropertyException(e.getMessage(), e);
        }
    }

    static Object fromOrgJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject source = (JSONObject) value;
            JsonObject result = new JsonObject();
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                result.map.put(key, fromOrgJson(source.get(key)));
            }
            return result;
        }
        if (value instanceof JSONArray) {
            JSONArray source = (JSONArray) value;
            JsonArray result = new JsonArray(source.length());
            for (int i = 0; i < source.length(); i++) {
                result.add(fromOrgJson(source.get(i)));
            }
            return result;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    /** Turns a map (or JSON object text) into a JsonObject; other values give null. */
    @SuppressWarnings("unchecked")
    public static Object toJsonObject(Object value) {
        if (value instanceof JsonObject) {
            return value;
        }
        if (value instanceof Map) {
            return new JsonObject((Map<String, Object>) value);
        }
        if (value instanceof String) {
            return parseObject((String) value);
        }
        return null;
    }

    public static String toJSONString(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    public String toJSONString() {
        return toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    static void write(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object o : (Collection<?>) value) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else if (value.getClass().isArray()) {
            sb.append('[');
            for (int i = 0; i < Array.getLength(value); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                write(sb, Array.get(value, i));
            }
            sb.append(']');
        } else if (value instanceof Date) {
            sb.append(((Date) value).getTime());
        } else if (value instanceof JSONObject || value instanceof JSONArray) {
            sb.append(value.toString());
        } else {
            quote(sb, value.toString());
        }
    }

    static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }
}
