package unnamed;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app packages (by address) being downloaded or installed.
 */
public class DownloadTaskManager {

    public static final Set<String> tasks = Collections.synchronizedSet(new HashSet<String>());

    public final Context context;

    public DownloadTaskManager(Context context) {
        this.context = context;
    }

    public void addTask(String url) {
        if (url != null) {
            tasks.add(url);
        }
    }

    public void removeTask(String url) {
        if (url != null) {
            tasks.remove(url);
        }
    }
}
