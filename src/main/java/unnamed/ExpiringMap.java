/*
 * A map whose values expire a fixed number of milliseconds after they are put, held in a
 * size-bounded CapacityMap as TimedValue wrappers. Reads through get or getCached check the expiry
 * and remove a stale entry on the spot. containsKey, size, isEmpty, keySet and the copy views read
 * stored entries whether expired or not, so a stale entry stays visible there until get finds it.
 * entrySet and values build fresh unwrapped copies, while keySet returns the backing map's own
 * view.
 */
package unnamed;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ExpiringMap<K, V> implements KeyValueCache<K, V>, Map<K, V> {
    public final CapacityMap<K, TimedValue<V>> backingMap;
    /**
     * One time-to-live shared by every put; changing it later affects only values put afterwards.
     */
    public long ttlMillis;

    public ExpiringMap(int capacity, long ttl) {
        this.backingMap = new CapacityMap(capacity);
        // The backing CapacityMap is created before this check, so a ttl of zero or less fails
        // after it exists, and the map is never handed out.
        if (ttl <= 0L) {
            throw new IllegalArgumentException();
        } else {
            this.ttlMillis = ttl;
        }
    }

    @Override
    public V getCached(K key) {
        return this.get(key);
    }

    public void clear() {
        this.backingMap.clear();
    }

    public boolean containsKey(Object key) {
        return this.backingMap.containsKey(key);
    }

    public boolean containsValue(Object value) {
        Iterator i$ = this.backingMap.values().iterator();

        while (i$.hasNext()) {
            Object v = ((ExpiringMap.TimedValue) i$.next()).value;
            if (value == null ? v == null : value.equals(v)) {
                return true;
            }
        }

        return false;
    }

    public Set<Entry<K, V>> entrySet() {
        HashSet entFine = new HashSet();
        Iterator i$ = this.backingMap.entrySet().iterator();

        while (i$.hasNext()) {
            Entry ent = (Entry) i$.next();
            entFine.add(new ExpiringMap.SimpleEntry(ent.getKey(), ((TimedValue) ent.getValue()).value));
        }

        return entFine;
    }

    /**
     * Expiry is checked lazily here only; an expired hit is removed and reported as absent, so a
     * stored null value and a missing key both return null.
     */
    public V get(Object key) {
        ExpiringMap.TimedValue t = (ExpiringMap.TimedValue) this.backingMap.get(key);
        if (t == null) {
            return null;
        } else {
            if (t.isExpired()) {
                this.remove(key);
            } else {
                return (V) t.value;
            }

            return null;
        }
    }

    public boolean isEmpty() {
        return this.backingMap.isEmpty();
    }

    public Set<K> keySet() {
        return this.backingMap.keySet();
    }

    public V put(K key, V value) {
        // Each put restamps the expiry from the current time. The previous value is returned even
        // if it had already expired.
        ExpiringMap.TimedValue ret = (ExpiringMap.TimedValue) this.backingMap.put(key, new ExpiringMap.TimedValue(value, this.ttlMillis));
        return ret != null ? (V) ret.value : null;
    }

    public void putAll(Map<? extends K, ? extends V> map) {
        Iterator i$ = map.entrySet().iterator();

        while (i$.hasNext()) {
            Entry entry = (Entry) i$.next();
            this.put((K) entry.getKey(), (V) entry.getValue());
        }

    }

    public V remove(Object key) {
        ExpiringMap.TimedValue tv = (ExpiringMap.TimedValue) this.backingMap.remove(key);
        return tv == null ? null : (V) tv.value;
    }

    public int size() {
        return this.backingMap.size();
    }

    /**
     * Values are collected into a HashSet, so equal values stored under different keys appear
     * once, and the size can be smaller than size().
     */
    public Collection<V> values() {
        HashSet vals = new HashSet();
        Iterator i$ = this.backingMap.values().iterator();

        while (i$.hasNext()) {
            ExpiringMap.TimedValue v = (ExpiringMap.TimedValue) i$.next();
            vals.add(v.value);
        }

        return vals;
    }

    public static class SimpleEntry<K, V> implements Entry<K, V> {
        public final K key;
        public V value;

        public SimpleEntry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        public K getKey() {
            return this.key;
        }

        public V getValue() {
            return this.value;
        }

        public V setValue(V value) {
            V old = this.value;
            this.value = value;
            return old;
        }
    }

    /**
     * Pairs a value with its absolute expiry time, fixed at construction as now plus ttl.
     */
    public static class TimedValue<V> {
        public final long expiresAt;
        public final V value;

        public TimedValue(V value, long ttl) {
            this.value = value;
            this.expiresAt = System.currentTimeMillis() + ttl;
        }

        /**
         * Strictly greater: put at 1000 with ttl 500 gives expiresAt 1500, so a get at 1500 still
         * returns the value, and one at 1501 removes it.
         */
        public final boolean isExpired() {
            return System.currentTimeMillis() > this.expiresAt;
        }

        /**
         * Equality and hash use the wrapped value only and ignore the expiry time.
         */
        public boolean equals(Object obj) {
            if (!(obj instanceof ExpiringMap.TimedValue)) {
                return false;
            } else {
                ExpiringMap.TimedValue o = (ExpiringMap.TimedValue) obj;
                return this.value.equals(o.value);
            }
        }

        public int hashCode() {
            return this.value.hashCode();
        }
    }
}
