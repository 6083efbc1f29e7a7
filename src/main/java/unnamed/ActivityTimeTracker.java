/*
 * Reports how long each activity stays in the foreground, in seconds. onActivityResumed records
 * the resume time; onActivityPaused turns that time and the pause time into a text record and
 * sends it through BaseDeviceInfo.report, then clears the state. resumeTimestamp and activityName
 * carry state from a resume to the next pause, so the record depends on the resume and pause
 * callbacks arriving in pairs.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public class ActivityTimeTracker implements Application.ActivityLifecycleCallbacks {

    public Context context;

    /**
     * Resume time in epoch seconds, as a decimal string. Empty means no resume is pending, so a
     * pause with no resume before it reports nothing. The constructor's value counts as a pending
     * resume for the first pause.
     */
    public String resumeTimestamp = "";

    public String activityName;

    public ActivityTimeTracker(Context context, String resumeTimestamp) {
        this.context = context;
        this.resumeTimestamp = resumeTimestamp;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (TextUtils.isEmpty(activityName)) {
            activityName = activity.getLocalClassName();
        }
        // Integer division drops the milliseconds: 1000123 ms is stored as "1000".
        resumeTimestamp = String.valueOf(System.currentTimeMillis() / 1000);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String curClassName = activity.getLocalClassName();
        // Both the resume time and the class name must be non-empty, or the pause is ignored and
        // the state is left as it is.
        if (!TextUtils.isEmpty(resumeTimestamp) && !TextUtils.isEmpty(curClassName)) {
            activityName = "";
            if (!TextUtils.isEmpty(activityName) && !TextUtils.equals(activityName, curClassName)) {
                resumeTimestamp = "";
                return;
            }
            StringBuilder sb = new StringBuilder();
            // Builds "package|class:resume,pause" in seconds. For example, package app.pkg and
            // class ui.MainActivity, resumed at 1000 and paused at 1060, give
            // "app.pkg|ui.MainActivity:1000,1060".
            sb.append(context.getPackageName()).append("|").append(curClassName).append(":")
                    .append(resumeTimestamp).append(",").append(String.valueOf(System.currentTimeMillis() / 1000));
            ActivityTimeRecord activeTime = new ActivityTimeRecord();
            activeTime.content = sb.toString();
            // The record time is in milliseconds, while the two times inside content are in
            // seconds.
            activeTime.setTime(System.currentTimeMillis());
            activeTime.type = ChannelType.ActivityActiveTimeStamp;
            BaseDeviceInfo.report(context, activeTime);
            // Clearing both fields means a second pause with no resume in between sends nothing.
            resumeTimestamp = "";
            activityName = "";
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
