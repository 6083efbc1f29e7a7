package com.ralreno.onloc.entry;

/**
 * 工作计划拜访记录的查询区间
 */
public class JobPlanGet_Record_UploadBean {

	public String beginDate;
	public String endDate;

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
