package com.ralreno.onloc.entry;

/**
 * 考勤规则的一个打卡时间段，提交考勤结果时也带上打卡类型、位置和照片
 */
public class AttendanceSignOutRuleTime {

	public String ruleId;
	public String timeId;
	public String start_time;
	public String end_time;
	public String signType;
	public String signStatus;
	public String reason;
	public String longitude;
	public String latitude;
	public String picUrl;
}
