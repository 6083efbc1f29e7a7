/*
 * Maps integer keys to TimedBuffer slots that are created on first use, and holds a separate
 * concurrent map of names by key. getOrCreate stores each new slot, so repeated calls with the
 * same key return the same instance.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KeyedSlotCache {
    public Map<Integer, String> namesByKey;
    public Map<Integer, TimedBuffer> slotsByKey;
    public int maxKey = Integer.MAX_VALUE;

    public int defaultWidth = 128;
    public int defaultHeight = 128;

    public TimedBuffer getOrCreate(int key) {
        TimedBuffer slot = slotsByKey.get(key);
        if (slot == null) {
            slot = new TimedBuffer();
            slotsByKey.put(key, slot);
        }
        return slot;
    }

    public KeyedSlotCache() {
        this.slotsByKey = new HashMap<>();
        this.namesByKey = new ConcurrentHashMap<>();
    }
}
