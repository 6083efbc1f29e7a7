package unnamed;

import java.util.HashMap;

/**
 * Values (e.g. the progress bar of a row) by a long key such as a download's task id.
 */
public class ProgressCache<V> {

    public final HashMap<Long, V> map = new HashMap<Long, V>();

    public void put(long key, V value) {
        map.put(key, value);
    }

    public V get(long key, V fallback) {
        V v = map.get(key);
        return v == null ? fallback : v;
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }
}
