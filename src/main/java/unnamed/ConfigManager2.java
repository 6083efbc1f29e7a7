/*
 * A singleton that holds the private "config" SharedPreferences and a list of observers. init
 * creates the instance once and must run before instance is used; later calls keep the first
 * Context. notifyListeners calls postTask on each registered observer's WifiCampManager while it
 * holds the list lock.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfigManager2 {

    public Context context;
    public SharedPreferences prefs;

    @SuppressWarnings("rawtypes")
    public List listeners;

    public static ConfigManager2 instance;
    public static int retryCount;

    public ConfigManager2(Context context) {
        this.context = context;
        listeners = new ArrayList();
        prefs = this.context.getSharedPreferences(
                "config", Context.MODE_PRIVATE);
    }

    public synchronized static void init(Context context) {
        if (null == instance) {
            instance = new ConfigManager2(context);
        }
    }

    /**
     * 第一次下载更新标志
     */
    public boolean isFirstDownloadDone() {
        // Returns true when the "f_d_d" key has never been written.
        return prefs.getBoolean("f_d_d", true);
    }

    /**
     * 本地更新时间的缓存
     */
    public void saveUpdateTime(String time) {
        StringBuildUtils.putString(prefs, "config_update_time", time);
    }

    public void addListener(ConfigObserver listener) {

        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void notifyListeners() {

        synchronized (listeners) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                // Every registered listener must be an ObserverWrapper, since any other
                // ConfigObserver makes this cast throw.
                ObserverWrapper obs = (ObserverWrapper) it.next();
                obs.target.postTask();
            }
        }
    }

}
