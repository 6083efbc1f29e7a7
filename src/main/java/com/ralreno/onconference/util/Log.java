package com.ralreno.onconference.util;

/**
 * 会议模块的日志，输出同 com.ralreno.core.util.Log；TAG 为会议日志的标签。
 */
public class Log extends com.ralreno.core.util.Log {

	public static String TAG = DEFAULT_TAG;
}
