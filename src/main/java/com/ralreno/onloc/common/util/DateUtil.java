package com.ralreno.onloc.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具。日期统一为 yyyy-MM-dd（库表中按字符串比较、between 查询），时间为 HH:mm(:ss)。
 */
public class DateUtil {

	public static final String DATE_FORMAT = "yyyy-MM-dd";

	public static Date getCurrentDate() {
		return new Date();
	}

	/** yyyy-MM-dd */
	public static String getDateString(Date date) {
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	public static String getDateCalendar(Calendar calendar) {
		return getDateString(calendar.getTime());
	}

	/**
	 * 比较两个 yyyy-MM-dd 日期：date1 早于 date2 为负，相同为 0，晚于为正。
	 */
	public static int dateCompare(String date1, String date2) {
		return StringUtil.repNull(date1).compareTo(StringUtil.repNull(date2));
	}

	/** 所在月的第一天，calendar 为 null 时取当月 */
	public static String getCurrentMonthStartTime(Calendar calendar) {
		Calendar c = calendar == null ? Calendar.getInstance() : (Calendar) calendar.clone();
		c.set(Calendar.DAY_OF_MONTH, 1);
		return getDateCalendar(c);
	}

	/** 所在月的最后一天，calendar 为 null 时取当月 */
	public static String getCurrentMonthEndTime(Calendar calendar) {
		Calendar c = calendar == null ? Calendar.getInstance() : (Calendar) calendar.clone();
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return getDateCalendar(c);
	}

	/** 一周前的日期 */
	public static String getWeekBefore() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -7);
		return getDateCalendar(c);
	}

	/** 一个月前的日期 */
	public static String Pre_MonthString() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		return getDateCalendar(c);
	}

	/** 工作计划查询的截止日期：今天 */
	public static String getDateStringJobPlan() {
		return getDateString(getCurrentDate());
	}

	public static String getDateString_JobPlan() {
		return getDateStringJobPlan();
	}

	/** 到达、离开客户现场的时间 HH:mm */
	public static String getDateMonthString() {
		return new SimpleDateFormat("HH:mm").format(getCurrentDate());
	}

	/** yyyyMMddHHmmss，用于文件名和记录时间 */
	public static String getDateTimeString() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(getCurrentDate());
	}

	/** 如 ("-", ":") 为 yyyy-MM-dd HH:mm */
	public static String getDateTimeString(String dateSep, String timeSep) {
		return new SimpleDateFormat("yyyy" + dateSep + "MM" + dateSep + "dd HH" + timeSep + "mm").format(getCurrentDate());
	}

	/** 如 ("-", ":") 为 yyyy-MM-dd HH:mm:ss */
	public static String getFullDateTimeString(String dateSep, String timeSep) {
		return new SimpleDateFormat("yyyy" + dateSep + "MM" + dateSep + "dd HH" + timeSep + "mm" + timeSep + "ss").format(getCurrentDate());
	}

	/**
	 * 服务器日期（yyyy-MM-dd、yyyyMMdd 或带时间）统一为 yyyy-MM-dd；无法识别时原样返回。
	 */
	public static String getDateFormat_String(String date) {
		if (StringUtil.isNull(date)) {
			return "";
		}
		String d = date.trim();
		String[] patterns = {"yyyy-MM-dd", "yyyyMMdd", "yyyy/MM/dd"};
		for (String p : patterns) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(p);
				f.setLenient(false);
				String head = d.length() >= p.length() ? d.substring(0, p.length()) : d;
				return getDateString(f.parse(head));
			} catch (ParseException e) {
				// 下一种格式
			}
		}
		return date;
	}

	/**
	 * 两个时间之差（毫秒）：time1 - time2。
	 */
	public static long subtractionDate(String pattern, String time1, String time2) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		return f.parse(time1).getTime() - f.parse(time2).getTime();
	}
}
