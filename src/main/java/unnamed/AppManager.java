package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of the app's open screens: screens register when created and unregister when
 * destroyed; the newest is on top. Used to find the current screen and to close screens.
 */
public class AppManager {

    public static AppManager instance;

    public final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public synchronized void register(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }

    public void registerActivity(Activity activity) {
        register(activity);
    }

    public void unregisterActivity(Activity activity) {
        unregister(activity);
    }

    /** The newest screen that is still open, or null. */
    public synchronized Activity getCurrentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            if (!a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    public Activity getTopActivity() {
        return getCurrentActivity();
    }

    public Activity currentActivity() {
        return getCurrentActivity();
    }

    public Activity getTop() {
        return getCurrentActivity();
    }

    /** The open screen of that class, or null. */
    public synchronized Activity findActivity(Class<?> cls) {
        for (Activity a : activities) {
            if (a.getClass() == cls && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    /** Closes every open screen of the class. */
    public synchronized void finishActivity(Class<?> cls) {
        for (Activity a : new ArrayList<Activity>(activities)) {
            if (a.getClass() == cls) {
                a.finish();
            }
        }
    }

    public void finishActivities(Class<?> cls) {
        finishActivity(cls);
    }

    /** Pops (closes) every open screen of the class. */
    public void popActivity(Class<?> cls) {
        finishActivity(cls);
    }

    /** Closes every open screen except those of the class. */
    public synchronized void finishAllExcept(Class<?> cls) {
        for (Activity a : new ArrayList<Activity>(activities)) {
            if (a.getClass() != cls) {
                a.finish();
            }
        }
    }

    /** Opens a screen of the class from the current screen (or as a new task). */
    public void navigateTo(Class<?> cls) {
        Activity top = getCurrentActivity();
        Context context = top != null ? top : MyApplication.instance;
        Intent intent = new Intent(context, cls);
        if (top == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Closes all screens and forgets them. */
    public synchronized void release() {
        for (Activity a : new ArrayList<Activity>(activities)) {
            a.finish();
        }
        activities.clear();
    }
}
