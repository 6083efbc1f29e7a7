/*
 * Keeps one process-wide POI search object and a helper wrapping it, both created lazily on the
 * first getInstance call. setPoiSearchListener wraps the caller's listener in a result listener
 * bound to that helper. It installs that wrapper on the helper's own search object, so results
 * reach the caller through the helper.
 */
package unnamed;

import com.baidu.mapapi.search.poi.PoiSearch;

/**
 * POI搜索单实例Manager
 */
public class PoiSearchManager  {
    public PoiSearch poiSearch = null;
    public PoiSearchHelper searchDelegate;

    public static PoiSearchManager instance;
    public static final Object lock = new Object();

    public PoiSearchManager() {
        poiSearch = PoiSearch.newInstance();
        searchDelegate = new PoiSearchHelper(poiSearch);
    }

    /**
     * 获取PoiSearchManager实例
     *
     * @return Returns PoiSearchManager
     */
    public static PoiSearchManager getInstance() {
        // 单例模式  双重检索
        if (null == instance) {
            synchronized (lock) {
                // Checked again inside the lock so that two threads passing the first check
                // together still create only one manager.
                if (null == instance) {
                    instance = new PoiSearchManager();
                }
            }
        }
        return instance;
    }

    public void setPoiSearchListener(final PoiSearchListener listener) {
        PoiSearchHelper helper = searchDelegate;
        helper.poiSearch.setOnGetPoiSearchResultListener(new PoiSearchResultListener(helper, listener));
    }

    public interface PoiSearchListener {
        void onGetPoiResult(PoiSearchConverter poiSearchConverter);

        void onGetPoiDetailResult(PoiDetail detailResult2);
    }
}
