package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * The app's analytics and error reporter: counts events (by id), page views and caught or uncaught
 * exceptions, and runs analytics tasks (such as log uploads) one by one on its own thread, in the
 * order PrioritizedTask gives. Records go to the log under the tag "analytics".
 */
public class ErrorReporter implements AccountSyncManagerOwner {

    public static final String LOG_TAG = "analytics";

    public static ErrorReporter instance;
    public static Context context;
    public static AnalyticsAgent agent;
    /** Upload interval of the collected logs, in ms. */
    public static long uploadInterval = 300000L;
    public static String enterCode = "";
    public static String currentPage = "";

    public final PriorityBlockingQueue<PrioritizedTask> queue = new PriorityBlockingQueue<PrioritizedTask>();
    public Thread worker;
    public int taskCount;

    /** Creates the reporter once; needs context to be set. */
    public static synchronized void init() {
        if (instance == null && context != null) {
            instance = new ErrorReporter();
        }
    }

    /** Queues a task; tasks run one at a time on the reporter's thread. */
    public synchronized void upload(PrioritizedTask task) {
        if (task.priority == null) {
            task.priority = taskCount++;
        }
        task.owner = this;
        queue.add(task);
        if (worker == null || !worker.isAlive()) {
            worker = new Thread("analytics") {
                @Override
                public void run() {
                    PrioritizedTask next;
                    while (true) {
                        synchronized (ErrorReporter.this) {
                            if ((next = queue.poll()) == null) {
                                worker = null;
                                return;
                            }
                        }
                        try {
                            next.execute();
                        } catch (Throwable e) {
                            Log.e(LOG_TAG, "task failed", e);
                        }
                    }
                }
            };
            worker.setDaemon(true);
            worker.start();
        }
    }

    public static void setEnterCode(String code) {
        enterCode = code == null ? "" : code;
    }

    public static void putEnterCode(String code) {
        setEnterCode(code);
    }

    /** Fills the device and version part of every record. */
    public static void setupAgent() {
        if (context == null) {
            return;
        }
        AnalyticsConfig.deviceModel = Build.MODEL;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            AnalyticsConfig.appVersion = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            AnalyticsConfig.appVersion = "";
        }
    }

    public static void startSession() {
        AnalyticsConfig.sessionId = UUID.randomUUID().toString();
        init();
    }

    /** The account the records belong to: user name, bound mobile and network type. */
    public static void setAccountInfo(String username, String mobile, String netType) {
        AnalyticsConfig.userId = username == null ? "" : username;
        record(ReportType.IMPORTANT, "account", username + "," + mobile + "," + netType);
    }

    public static void setUserInfo(String username, String mobile, String imei) {
        setAccountInfo(username, mobile, imei);
    }

    // ---- collection and upload rounds ----

    public static void collect() {
        init();
    }

    public static void prepare() {
        init();
    }

    /** Starts a reporting round: the queued tasks run on the reporter's thread. */
    public static void report() {
        init();
    }

    // ---- events ----

    public static void report(Context context, int eventId, String label, String value) {
        record(ReportType.EVENT, String.valueOf(eventId), join(label, value));
    }

    public static void report(Context context, int eventId, String label) {
        report(context, eventId, label, null);
    }

    /** An event with a duration, e.g. a page load time in ms. */
    public static void report(Context context, String eventTag, String label, String value, long duration) {
        record(ReportType.EVENT, eventTag, join(label, value) + ",duration=" + duration);
    }

    public static void trackClick(Context context, String eventTag, String label, String value, long duration) {
        report(context, eventTag, label, value, duration);
    }

    public static void reportEvent(Context context, int eventId, String label, String value) {
        report(context, eventId, label, value);
    }

    public static void reportEvent(Context context, int eventId, String label) {
        report(context, eventId, label, null);
    }

    public static void reportEventWithExtras(Context context, int eventId, String label, String value) {
        report(context, eventId, label, value);
    }

    public static void logEvent(Context context, int eventId, String label, String value) {
        report(context, eventId, label, value);
    }

    public static void logEvent(Context context, int eventId, String label) {
        report(context, eventId, label, null);
    }

    public static void onEvent(Context context, int eventId, String label, String value) {
        report(context, eventId, label, value);
    }

    public static void onEvent(Context context, int eventId, String label) {
        report(context, eventId, label, null);
    }

    public static void trackEvent(Context context, int eventId, String label) {
        report(context, eventId, label, null);
    }

    public static void onEventValue(Context context, int eventId, String label, String value) {
        report(context, eventId, label, value);
    }

    public static void trackEvent(Context context, int eventId, String label, String value) {
        report(context, eventId, label, value);
    }

    public static void trackSimpleEvent(Context context, int eventId, String label) {
        report(context, eventId, label, null);
    }

    public static void reportResult(Context context, int eventId, String label) {
        report(context, eventId, label, null);
    }

    // ---- pages ----

    public static void reportPage(String page) {
        currentPage = page;
        record(ReportType.EVENT, "page", page);
    }

    public static void trackPage(String page) {
        reportPage(page);
    }

    public static void logPage(String page) {
        reportPage(page);
    }

    public static void setPage(String page) {
        reportPage(page);
    }

    public static void recordPageStart(String url) {
        reportPage(url);
    }

    // ---- exceptions ----

    public static void report(Context context, Throwable e) {
        if (e == null) {
            return;
        }
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        record(ReportType.EXCEPTION, e.getClass().getName(), trace.toString());
    }

    public static void reportError(Context context, Throwable e) {
        report(context, e);
    }

    public static void reportException(Context context, Throwable e) {
        report(context, e);
    }

    static String join(String label, String value) {
        return (label == null ? "" : label) + (value == null ? "" : "," + value);
    }

    static void record(ReportType type, String tag, String info) {
        Log.i(LOG_TAG, type + " " + tag + " " + (info == null ? "" : info) + " page=" + currentPage
                + " enter=" + enterCode + " session=" + AnalyticsConfig.sessionId);
    }
}
