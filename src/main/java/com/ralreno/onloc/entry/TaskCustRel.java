package com.ralreno.onloc.entry;

/**
 * 任务与客户的关系：要拜访的客户及拜访时间
 */
public class TaskCustRel {

	public String taskNumber;
	public String custNumber;
	public String taskVisitTime;

	public String getTaskNumber() {
		return taskNumber;
	}

	public void setTaskNumber(String taskNumber) {
		this.taskNumber = taskNumber;
	}

	public String getCustNumber() {
		return custNumber;
	}

	public void setCustNumber(String custNumber) {
		this.custNumber = custNumber;
	}

	public String getTaskVisitTime() {
		return taskVisitTime;
	}

	public void setTaskVisitTime(String taskVisitTime) {
		this.taskVisitTime = taskVisitTime;
	}
}
