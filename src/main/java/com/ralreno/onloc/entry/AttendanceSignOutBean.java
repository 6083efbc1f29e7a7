package com.ralreno.onloc.entry;

import java.util.ArrayList;

/**
 * 人员考勤规则：今天是否考勤、规则及其打卡时间段
 */
public class AttendanceSignOutBean {

	public String todayIsAttendance;
	public String ruleId;
	public String ruleName;
	public String needPic;
	public ArrayList<AttendanceSignOutRuleTime> ruleTimeList;
}
