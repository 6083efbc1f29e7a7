package unnamed;

import java.util.LinkedHashMap;

/**
 * A wrapper around a {@link LinkedHashMap} that uses <b>LRU</b> (Least Recently Used) algorithm to
 * keep most recently used objects cached.
 */
public class LruCacheStats extends BaseCache {
    public long misses = 0;
    public long expires = 0;
    public long hits = 0;
    public int maxSize = 512;
    // initial capacity, load factor, access order, maximum size
    public LinkedHashMap<Object, Object> entries = new LruMap(this, Math.min(642, 11), 0.75f, true, 512);

    @Override
    public String toString() {
        return new StringBuilder("LRUCache{").append("usage=").append(
                entries.size()).append("/").append(maxSize)
                .append(", hits=").append(hits).append(", misses=")
                .append(misses).append(", expires=")
                .append(expires).append("}").toString();
    }
}
