/*
 * Linked map with an extra HashMap from key to linked entry, so find() and contains() are hash
 * lookups. remove() removes the key from the parent map, then from the index, and returns the
 * parent's value.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class KeyedCache<K, V> extends IterableLinkedMap<K, V> {
    public HashMap<K, IterableLinkedMap.LinkedEntry<K, V>> entries;

    public KeyedCache() {
        entries = new HashMap<>();
    }

    @Override
    public IterableLinkedMap.LinkedEntry<K, V> find(K key) {
        return entries.get(key);
    }

    public boolean contains(K key) {
        return entries.containsKey(key);
    }

    @Override
    public V remove(@NonNull K key) {
        V result = super.remove(key);
        entries.remove(key);
        return result;
    }
}
