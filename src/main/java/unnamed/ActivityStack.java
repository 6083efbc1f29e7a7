package unnamed;

import android.app.Activity;

import java.util.List;

/**
 * The list of open screens as the exit code sees it: the same list the app's AppManager keeps.
 */
public class ActivityStack {

    public static ActivityStack instance;

    public final List<Activity> activities = AppManager.getInstance().activities;

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }
}
