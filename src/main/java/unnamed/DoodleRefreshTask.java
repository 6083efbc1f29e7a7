/*
 * Runnable holding an activity; each run passes the activity's own f field to its b method.
 */
package unnamed;

import cn.hzw.doodle.DoodleActivity;

public class DoodleRefreshTask implements Runnable {

    public final DoodleActivity activity;

    public DoodleRefreshTask(DoodleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.b(activity.f);
    }

}
