/*
 * Callback for being told when a cache info entry is added or removed.
 */
package unnamed;

import com.ralreno.oncon.data.CacheInfoData;

public interface CacheInfoListener {
    void onCacheAdded(CacheInfoData cacheInfoData);
    void onCacheRemoved(CacheInfoData cacheInfoData);
}
