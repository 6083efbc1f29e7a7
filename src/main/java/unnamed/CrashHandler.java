/*
 * Handles uncaught exceptions by reporting and logging the throwable, passing it to a stored
 * handler, pausing three seconds, then stopping services, sync, the app controller, database,
 * notifications and the background thread before exiting the process. Callers must set context and
 * defaultHandler, because nothing here assigns them.
 */
package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler instance;

	public Context context;

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		
		if(ex != null) {
			ErrorReporter.report(context, ex);
			Log.error("CrashHandler:" + ex.getMessage(), ex);
		}

		// The stored handler is skipped when it is the current process default.
		if (defaultHandler != null
				&& defaultHandler != Thread.getDefaultUncaughtExceptionHandler()) {
			defaultHandler.uncaughtException(thread, ex);
		}
		try {
			// An interrupted pause is only logged, and teardown still runs.
			Thread.sleep(3000L);
		} catch (InterruptedException e) {
			Log.error(AppConstants.defaultError, e.getMessage(), e);
		}
		
		AppHelper.stopAllServices();
		SyncHelper2.setActive(false);
		MyApplication.instance.appController.release();
		AppHelper.closeDatabase();
		MyApplication.instance.appController.release();
		AppHelper.cancelNotifications();
		AppHelper.stopBackgroundThread();
		AppHelper.exitProcess();
	}

}
