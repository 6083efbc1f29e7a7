package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A JSON object: a map from names to values (String, Number, Boolean, JsonObject, JsonArray).
 * The backing map is reachable under several names (map, properties, data, json); all are the same
 * map.
 */
public class JsonObject extends BaseJsonArray implements Map<String, Object>, Cloneable, Serializable {

    public final Map<String, Object> map;
    public final Map<String, Object> properties;
    public final Map<String, Object> data;
    public final Map<String, Object> json;

    public JsonObject() {
        this(new LinkedHashMap<String, Object>());
    }

    /** Wraps the given map without copying. */
    public JsonObject(Map<String, Object> map) {
        this.map = map;
        this.properties = map;
        this.data = map;
        this.json = map;
    }

    public Object getObjectValue(String key) {
        return map.get(key);
    }

    public String getString(String key) {
        return JsonValueUtil.toStringValue(map.get(key));
    }

    public String getStringValue(String key) {
        return getString(key);
    }

    public int getIntValue(String key) {
        Integer i = JsonValueUtil.toInteger(map.get(key));
        return i == null ? 0 : i;
    }

    public long getLongValue(String key) {
        Long l = JsonValueUtil.toLong(map.get(key));
        return l == null ? 0 : l;
    }

    public boolean getBooleanValue(String key) {
        Boolean b = JsonValueUtil.toBoolean(map.get(key));
        return b != null && b;
    }

    public JsonObject getJsonObject(String key) {
        return (JsonObject) toJsonObject(map.get(key));
    }

    public JsonObject getJSONObject(String key) {
        return getJsonObject(key);
    }

    @SuppressWarnings("unchecked")
    public JsonArray getJsonArray(String key) {
        Object value = map.get(key);
        if (value instanceof JsonArray) {
            return (JsonArray) value;
        }
        if (value instanceof List) {
            return new JsonArray((List<Object>) value);
        }
        if (value instanceof String) {
            return parseArray((String) value);
        }
        return null;
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    public Object get(Object key) {
        return map.get(key);
    }

    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    public Object remove(Object key) {
        return map.remove(key);
    }

    public void putAll(Map<? extends String, ?> m) {
        map.putAll(m);
    }

    public void clear() {
        map.clear();
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    public Collection<Object> values() {
        return map.values();
    }

    public Set<Map.Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public Object clone() {
        return new JsonObject(new LinkedHashMap<String, Object>(map));
    }

    @Override
    public boolean equals(Object o) {
        return map.equals(o);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
