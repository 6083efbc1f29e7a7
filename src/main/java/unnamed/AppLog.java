/*
 * Static logging front end: each call compares its level with the mutable logLevel threshold and,
 * if it passes, hands the text to the replaceable logger sink, which is a NullLogger by default.
 * info and debug put the calling thread's id in front of the text, e.g. "[Thread:12] ...".
 */
package unnamed;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AppLog {

	public static LogSink logger = new NullLogger();

	// levels: 1 debug, 2 info, 4 error
	public static int logLevel = 2;
	
	public final static HashMap<Integer, Long> startTimes = new HashMap<Integer, Long>();

	public static final HashMap<Integer, String> tags = new HashMap<Integer, String>();
	
	public static final Integer NO_ID = -1;

	public static AtomicInteger sequence = new AtomicInteger(1);

	public static void error(String msg, Throwable e) {
		if (4 >= logLevel) {
			logger.log(msg, e);
		}
	}

	public static void error(Throwable e) {
		if (4 >= logLevel) {
			logger.log("", e);
		}
	}

	public static void log(int level, String msg) {
		// A message passes when its level is at least logLevel; with the default 2, debug (1) is
		// dropped, while info (2) and error (4) pass.
		if (level >= logLevel) {
			logger.log(msg);
		}
	}

	public static void info(String msg) {
		log(2,
				StringBuildUtils.newBuilder("[Thread:").append(Thread.currentThread()
						.getId()).append("] ").append(msg).toString());
	}

	public static void debug(String msg) {
		log(1,
				StringBuildUtils.newBuilder("[Thread:").append(Thread.currentThread()
						.getId()).append("] ").append(msg).toString());
	}
}
