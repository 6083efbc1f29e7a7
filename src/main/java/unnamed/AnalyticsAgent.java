package unnamed;

import android.app.Application;

/**
 * An outside analytics agent that a build may load by class name; it is attached to the
 * application once.
 */
public interface AnalyticsAgent {

    void attach(Application application);
}
