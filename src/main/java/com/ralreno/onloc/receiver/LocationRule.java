package com.ralreno.onloc.receiver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 定位规则（locationRuleGetByImei）：有效期 ruleStartTime..ruleEndTime（yyyy-MM-dd），每周各天的
 * 监控时段 weekPurchase[weekday(1 为星期日), dayStartTime, dayEndTime, interval] 及员工例外
 * exceptionRule[exceptionTime, exceptionType(1 改变监控时段), dayStartTime, dayEndTime, interval]。
 * LocalPrefs.getLocationRule 按当天套用例外或每周规则后，dayStartTime..dayEndTime（HH:mm）为今天的
 * 监控时段，inteval 为上报间隔（分钟）。保存为 JSON（toJsonString / parseFromJsonStr）。
 */
public class LocationRule {

	public String ruleName;
	public String ruleStartTime;
	public String ruleEndTime;
	public String note;
	public String dayStartTime;
	public String dayEndTime;
	public String inteval;
	public List<Map<String, Object>> weekPurchase;
	public List<Map<String, Object>> exceptionRule;
	/** 服务器下发的全部规则原文 */
	public String locationRuleStr;

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public String getRuleStartTime() {
		return ruleStartTime;
	}

	public void setRuleStartTime(String ruleStartTime) {
		this.ruleStartTime = ruleStartTime;
	}

	public String getRuleEndTime() {
		return ruleEndTime;
	}

	public void setRuleEndTime(String ruleEndTime) {
		this.ruleEndTime = ruleEndTime;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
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

	public String getInteval() {
		return inteval;
	}

	public void setInteval(String inteval) {
		this.inteval = inteval;
	}

	public List<Map<String, Object>> getWeekPurchase() {
		return weekPurchase;
	}

	public void setWeekPurchase(List<Map<String, Object>> weekPurchase) {
		this.weekPurchase = weekPurchase;
	}

	public List<Map<String, Object>> getExceptionRule() {
		return exceptionRule;
	}

	public void setExceptionRule(List<Map<String, Object>> exceptionRule) {
		this.exceptionRule = exceptionRule;
	}

	public String getLocationRuleStr() {
		return locationRuleStr;
	}

	public void setLocationRuleStr(String locationRuleStr) {
		this.locationRuleStr = locationRuleStr;
	}

	/**
	 * hhmm（HH:mm）是否在今天的监控时段内（含两端）；没有监控时段时为 false。
	 */
	public boolean isInMonitorTime(String hhmm) {
		if (dayStartTime == null || dayEndTime == null || dayStartTime.trim().length() == 0
				|| dayEndTime.trim().length() == 0) {
			return false;
		}
		return hhmm.compareTo(dayStartTime.trim()) >= 0 && hhmm.compareTo(dayEndTime.trim()) <= 0;
	}

	/** 上报间隔（分钟），缺省或无法识别时为 0 */
	public int getIntervalMinutes() {
		try {
			return Integer.parseInt(inteval == null ? "" : inteval.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 定时上报规则：now 在今天的监控时段内，且距上次上报（lastLocTime，yyyy-MM-dd HH:mm:ss，"0" 或空为
	 * 从未上报）已满上报间隔时，该定位上报。
	 */
	public boolean isReportDue(java.util.Date now, String lastLocTime) {
		if (!isInMonitorTime(new java.text.SimpleDateFormat("HH:mm").format(now))) {
			return false;
		}
		if (lastLocTime == null || lastLocTime.length() == 0 || "0".equals(lastLocTime)) {
			return true;
		}
		try {
			long last = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(lastLocTime).getTime();
			return now.getTime() - last >= getIntervalMinutes() * 60 * 1000L;
		} catch (java.text.ParseException e) {
			return true;
		}
	}

	@SuppressWarnings("unchecked")
	public void parseFromJsonStr(String json) {
		JSONObject o = JSON.parseObject(json);
		ruleName = o.getString("ruleName");
		ruleStartTime = o.getString("ruleStartTime");
		ruleEndTime = o.getString("ruleEndTime");
		note = o.getString("note");
		dayStartTime = o.getString("dayStartTime");
		dayEndTime = o.getString("dayEndTime");
		inteval = o.getString("interval");
		weekPurchase = (List<Map<String, Object>>) o.get("weekPurchase");
		exceptionRule = (List<Map<String, Object>>) o.get("exceptionRule");
		locationRuleStr = o.getString("locationRuleStr");
	}

	public String toJsonString() {
		JSONObject o = new JSONObject(true);
		o.put("ruleName", ruleName);
		o.put("ruleStartTime", ruleStartTime);
		o.put("ruleEndTime", ruleEndTime);
		o.put("note", note);
		o.put("dayStartTime", dayStartTime);
		o.put("dayEndTime", dayEndTime);
		o.put("interval", inteval);
		o.put("weekPurchase", weekPurchase);
		o.put("exceptionRule", exceptionRule);
		o.put("locationRuleStr", locationRuleStr);
		return o.toJSONString();
	}
}
