package com.ralreno.onloc.calendar;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * 月历的星期名称。
 */
public class DayStyle {

	/**
	 * The short name of the weekday in column index (0..6) when weeks start on iFirstDayOfWeek
	 * (Calendar.SUNDAY or Calendar.MONDAY).
	 */
	public static String getWeekDay(int index, int iFirstDayOfWeek) {
		int day = (iFirstDayOfWeek - Calendar.SUNDAY + index) % 7 + Calendar.SUNDAY;
		return new DateFormatSymbols().getShortWeekdays()[day];
	}
}
