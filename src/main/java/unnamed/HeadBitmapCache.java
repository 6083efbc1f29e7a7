/*
 * Keeps a process-wide map from org id to the last-modified time, as a string, of that org's
 * locally stored head image, so callers can tell when the image changed. getHeadStamp fills
 * entries lazily from the org database and the file, and updateCache refreshes one entry after the
 * file changes. Both write through putCache, which keeps the map at about 200 entries.
 */
package unnamed;

import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.db.OrgHelper;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HeadBitmapCache {
	
	public static volatile HeadBitmapCache instance;
	public static final Object lock = new Object();
	/**
	 * Double-checked locking: the volatile field lets the unlocked first check see a fully built
	 * instance, and the locked second check stops two threads from both creating one.
	 */
	public static HeadBitmapCache getInstance(){
		if(instance == null){
			synchronized (lock) {
				if(instance == null){
					instance = new HeadBitmapCache();
				}
			}
		}
		return instance;
	}
	
	public Map<String,String> cache = Collections.synchronizedMap(new HashMap<String,String>());
	public void updateCache(String orgId){
		HeadBitmapData.getInstance();
		String path = HeadBitmapData.getBitmapLocalPath(orgId);
		File file = new File(path);
		String stamp = "";
		if(file.exists()){
			stamp = "" + file.lastModified();
		}else{
			stamp = "";
		}
		putCache(orgId,stamp);
	}
	public String getHeadStamp(String orgId){
		// Ids 800, 901 and AppConstants.FRIEND always get an empty stamp and are never cached.
		if(orgId.equals("800") 
				|| orgId.equals(AppConstants.FRIEND) || orgId.equals("901"))
			return "";
		if(cache.containsKey(orgId)){
			return cache.get(orgId);
		}else{
			String username = AccountData.getInstance().getUsername();
			OrgHelper orgHelper = new OrgHelper(username);
			String bgPath = orgHelper.findOrg(orgId);
			// With no org path found, the empty stamp is cached so the database is not queried
			// again for this id.
			if(!PinyinUtils.isNotEmpty(bgPath)){
				putCache(orgId,"");
				return "";
			}else{
				HeadBitmapData.getInstance();
				String path = HeadBitmapData.getBitmapLocalPath(orgId);
				File file = new File(path);
				String stamp = "";
				if(file.exists()){
					// A zero-length file is deleted and treated as missing, giving an empty stamp.
					if(file.length() == 0){
						file.delete();
					}else{
						stamp = "" + file.lastModified();
					}
				}
				putCache(orgId,stamp);
				return stamp;
			}
		}
		
	}
	public final void putCache(String orgId, String stamp) {
		// HashMap iteration order is not insertion order, so the evicted entry is arbitrary rather
		// than the oldest. Iterating a synchronized map requires holding its own lock.
		if(cache.size() >= 200){
			// evict one entry to keep the cache bounded
			synchronized (cache) {
				Iterator<String> iterator = cache.keySet().iterator();
				if(iterator.hasNext()){
					iterator.next();
					iterator.remove();
				}
			}
		}
		cache.put(orgId, stamp);
	}
}
