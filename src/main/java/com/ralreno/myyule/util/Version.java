package com.ralreno.myyule.util;

import android.os.Build;

public class Version {

	// SDK版本的API数值
	// Android 1.0
	public static final int API_1 = 1;
	// Android 1.1
	public static final int API_1_1 = 2;
	// Android 1.5 。
	public static final int API_1_5 = 3;
	// Android 1.6
	public static final int API_1_6 = 4;
	// Android 2.0
	public static final int API_2_0 = 5;
	// Android 2.0.1
	public static final int API_2_0_1 = 6;
	// Android 2.1
	public static final int API_2_1 = 7;
	// Android 2.2
	public static final int API_2_2 = 8;
	// Android 2.3
	public static final int API_2_3 = 9;
	// Android 2.3.3
	public static final int API_2_3_3 = 10;
	// Android 3.0
	public static final int API_3_0 = 11;
	// Android 3.1
	public static final int API_3_1 = 12;
	// Android 3.2
	public static final int API_3_2 = 13;
	// Android 4.0
	public static final int API_4_0 = 14;
	// Android 4.0.3
	public static final int API_4_0_3 = 15;
	// Android 4.1
	public static final int API_4_1 = 16;
	// Android 4.2
	public static final int API_4_2 = 17;
	/**
	 * Lies above every level listed here, so sdkAboveOrEqual(API_10000) holds only on a runtime
	 * reporting SDK_INT of at least 10000.
	 */
	public static final int API_10000 = 10000;
	
	/**
	 * Returns whether the running SDK version is at least the given API level.
	 */
	public static boolean sdkAboveOrEqual(int API_VERISON) {
		// Example: sdkAboveOrEqual(API_4_0) is true on SDK_INT 16 and false on 13.
		return Build.VERSION.SDK_INT >= API_VERISON;
	}
}
