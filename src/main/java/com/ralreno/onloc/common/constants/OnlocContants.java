package com.ralreno.onloc.common.constants;

/**
 * 定位应用常量
 */
public class OnlocContants {

	/**
	 * 只用GPS定位: set from the location ability type the server gives this phone
	 * (getLocationAbilityTypeByImei, verifyRegistCode); otherwise network fixes count too.
	 */
	public static boolean ONLY_GPS_LOC = false;
}
