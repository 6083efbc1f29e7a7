package com.ralreno.core.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具。level 以下级别的日志不输出（3 为 DEBUG，6 只输出 ERROR）；write/writeError 另写入日志目录下当天的
 * 日志文件 (logDir/yyyy-MM-dd.log)。
 */
public class Log {

	public static final String DEFAULT_TAG = "oncon";

	/** 输出级别，取 android.util.Log 的级别值。 */
	public static int level = android.util.Log.ERROR;

	private static Log instance;

	public static synchronized Log getInstance() {
		if (instance == null) {
			instance = new Log();
		}
		return instance;
	}

	public String getLogDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "oncon" + File.separator + "log";
	}

	public String getLogFilePath() {
		return getLogDir() + File.separator + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".log";
	}

	private static void println(int priority, String tag, Object msg, Throwable tr) {
		if (priority < level) {
			return;
		}
		if (msg instanceof Throwable && tr == null) {
			tr = (Throwable) msg;
			msg = tr.getMessage();
		}
		String text = String.valueOf(msg);
		if (tr != null) {
			text = text + '\n' + android.util.Log.getStackTraceString(tr);
		}
		android.util.Log.println(priority, tag == null ? DEFAULT_TAG : tag, text);
	}

	private static void toFile(String tag, String msg, Throwable tr) {
		Log log = getInstance();
		try {
			new File(log.getLogDir()).mkdirs();
			FileWriter writer = new FileWriter(log.getLogFilePath(), true);
			try {
				writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + tag + " " + msg + "\n");
				if (tr != null) {
					writer.write(android.util.Log.getStackTraceString(tr) + "\n");
				}
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			android.util.Log.e(DEFAULT_TAG, "write log file failed", e);
		}
	}

	public static String objectToString(Object value) {
		if (value instanceof Object[]) {
			return Arrays.deepToString((Object[]) value);
		} else if (value instanceof int[]) {
			return Arrays.toString((int[]) value);
		} else if (value instanceof long[]) {
			return Arrays.toString((long[]) value);
		} else if (value instanceof byte[]) {
			return Arrays.toString((byte[]) value);
		} else if (value instanceof float[]) {
			return Arrays.toString((float[]) value);
		} else if (value instanceof double[]) {
			return Arrays.toString((double[]) value);
		} else if (value instanceof boolean[]) {
			return Arrays.toString((boolean[]) value);
		} else if (value instanceof char[]) {
			return Arrays.toString((char[]) value);
		} else if (value instanceof short[]) {
			return Arrays.toString((short[]) value);
		}
		return String.valueOf(value);
	}

	public static void v(String msg) {
		println(android.util.Log.VERBOSE, null, msg, null);
	}

	public static void verbose(String tag, String msg) {
		println(android.util.Log.VERBOSE, tag, msg, null);
	}

	public static void d(String msg) {
		println(android.util.Log.DEBUG, null, msg, null);
	}

	public static void d(String tag, String msg) {
		println(android.util.Log.DEBUG, tag, msg, null);
	}

	public static void debug(String msg) {
		println(android.util.Log.DEBUG, null, msg, null);
	}

	public static void debug(String tag, Object msg) {
		println(android.util.Log.DEBUG, tag, msg, null);
	}

	public static void debugWithTag(String tag, String msg) {
		println(android.util.Log.DEBUG, tag, msg, null);
	}

	public static void logDebug(String tag, String msg) {
		println(android.util.Log.DEBUG, tag, msg, null);
	}

	public static void b(String tag, String msg) {
		println(android.util.Log.DEBUG, tag, msg, null);
	}

	public static void log(Object msg) {
		println(android.util.Log.DEBUG, null, msg, null);
	}

	public static void log(String tag, Object msg) {
		println(android.util.Log.DEBUG, tag, msg, null);
	}

	public static void log(String tag, String msg, Throwable tr) {
		println(android.util.Log.ERROR, tag, msg, tr);
	}

	public static void print(String msg) {
		println(android.util.Log.DEBUG, null, msg, null);
	}

	public static void print(String tag, String msg) {
		println(android.util.Log.DEBUG, tag, msg, null);
	}

	public static void print(String tag, String msg, Throwable tr) {
		println(android.util.Log.ERROR, tag, msg, tr);
	}

	public static void printTagged(String tag, String msg) {
		println(android.util.Log.DEBUG, tag, msg, null);
	}

	public static void logMessage(String msg) {
		println(android.util.Log.DEBUG, null, msg, null);
	}

	public static void logMessage(String tag, String msg) {
		println(android.util.Log.DEBUG, tag, msg, null);
	}

	public static void i(String tag, String msg) {
		println(android.util.Log.INFO, tag, msg, null);
	}

	public static void info(String msg) {
		println(android.util.Log.INFO, null, msg, null);
	}

	public static void info(String tag, Object msg) {
		println(android.util.Log.INFO, tag, msg, null);
	}

	public static void w(String tag, String msg) {
		println(android.util.Log.WARN, tag, msg, null);
	}

	public static void warn(String tag, String msg) {
		println(android.util.Log.WARN, tag, msg, null);
	}

	public static void e(Throwable tr) {
		println(android.util.Log.ERROR, null, tr, null);
	}

	public static void e(String tag, String msg) {
		println(android.util.Log.ERROR, tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		println(android.util.Log.ERROR, tag, msg, tr);
	}

	public static void error(Throwable tr) {
		println(android.util.Log.ERROR, null, tr, null);
	}

	public static void error(String tag, Object msg) {
		println(android.util.Log.ERROR, tag, msg, null);
	}

	public static void error(String tag, String msg, Throwable tr) {
		println(android.util.Log.ERROR, tag, msg, tr);
	}

	public static void logError(String tag, String msg, Throwable tr) {
		println(android.util.Log.ERROR, tag, msg, tr);
	}

	public static void logErrorMessage(String tag, String msg) {
		println(android.util.Log.ERROR, tag, msg, null);
	}

	public static void exception(Throwable tr) {
		println(android.util.Log.ERROR, null, tr, null);
	}

	public static void exception(String tag, String msg, Throwable tr) {
		println(android.util.Log.ERROR, tag, msg, tr);
	}

	public static void logException(Throwable tr) {
		println(android.util.Log.ERROR, null, tr, null);
	}

	public static void logException(String tag, String msg, Throwable tr) {
		println(android.util.Log.ERROR, tag, msg, tr);
	}

	public static void logThrowable(Throwable tr) {
		println(android.util.Log.ERROR, null, tr, null);
	}

	public static void printThrowable(Throwable tr) {
		println(android.util.Log.ERROR, null, tr, null);
	}

	public static void printStackTrace(Throwable tr) {
		println(android.util.Log.ERROR, null, tr, null);
	}

	public static void printError(Throwable tr) {
		println(android.util.Log.ERROR, null, tr, null);
	}

	public static void printException(String tag, Throwable tr) {
		println(android.util.Log.ERROR, tag, tr, null);
	}

	public static void printException(String tag, String msg, Throwable tr) {
		println(android.util.Log.ERROR, tag, msg, tr);
	}

	public static void write(String tag, String msg) {
		println(android.util.Log.INFO, tag, msg, null);
		toFile(tag, msg, null);
	}

	public static void writeError(String tag, String msg, Throwable tr) {
		println(android.util.Log.ERROR, tag, msg, tr);
		toFile(tag, msg, tr);
	}
}
