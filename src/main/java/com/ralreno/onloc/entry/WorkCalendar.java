package com.ralreno.onloc.entry;

import java.util.ArrayList;

/**
 * 工作日历：例外日（节假日、调休）及每周的工作时间
 */
public class WorkCalendar {

	public ArrayList<Exception> exceptionList;
	public ArrayList<Cycle> cycleList;

	public ArrayList<Exception> getExceptionList() {
		return exceptionList;
	}

	public void setExceptionList(ArrayList<Exception> exceptionList) {
		this.exceptionList = exceptionList;
	}

	public ArrayList<Cycle> getCycleList() {
		return cycleList;
	}

	public void setCycleList(ArrayList<Cycle> cycleList) {
		this.cycleList = cycleList;
	}

	/**
	 * 例外日：日期、工作类型及当天的工作时间
	 */
	public class Exception {
		public String holiday;
		public String workType;
		public String dayStartTime;
		public String dayEndTime;

		public String getHoliday() {
			return holiday;
		}

		public void setHoliday(String holiday) {
			this.holiday = holiday;
		}

		public String getWorkType() {
			return workType;
		}

		public void setWorkType(String workType) {
			this.workType = workType;
		}

		public String getDayStartTime() {
			return dayStartTime;
		}

		public void setDayStartTime(String dayStartTime) {
			this.dayStartTime = dayStartTime;
		}

		public String getDayEndTime() {
			return dayEndTime;
		}

		public void setDayEndTime(String dayEndTime) {
			this.dayEndTime = dayEndTime;
		}
	}

	/**
	 * 周期：星期几（someday）及当天的工作时间
	 */
	public class Cycle {
		public String someday;
		public String dayStartTime;
		public String dayEndTime;

		public String getSomeday() {
			return someday;
		}

		public void setSomeday(String someday) {
			this.someday = someday;
		}

		public String getDayStartTime() {
			return dayStartTime;
		}

		public void setDayStartTime(String dayStartTime) {
			this.dayStartTime = dayStartTime;
		}

		public String getDayEndTime() {
			return dayEndTime;
		}

		public void setDayEndTime(String dayEndTime) {
			this.dayEndTime = dayEndTime;
		}
	}
}
