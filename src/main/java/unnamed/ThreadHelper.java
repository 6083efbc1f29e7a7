package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.adapter.IWXConfigAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app-wide Weex manager: the live pages by id, the main-thread posters adapters render with,
 * and the config adapter the engine reads switches from.
 */
public class ThreadHelper {

    private static volatile ThreadHelper instance;

    public final Map<String, WeexInstance> instanceMap = new ConcurrentHashMap<String, WeexInstance>();
    public final UiPoster renderManager = new UiPoster();
    public final UiPoster uiPoster = renderManager;
    public IWXConfigAdapter configAdapter;

    public static ThreadHelper getInstance() {
        if (instance == null) {
            synchronized (ThreadHelper.class) {
                if (instance == null) {
                    instance = new ThreadHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Runs work on the main thread.
     */
    public static class UiPoster {

        private final Handler handler = new Handler(Looper.getMainLooper());

        public void postOnUiThread(Runnable runnable, long delayMillis) {
            handler.postDelayed(runnable, delayMillis);
        }
    }
}
