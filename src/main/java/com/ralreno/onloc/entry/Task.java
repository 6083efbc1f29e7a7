package com.ralreno.onloc.entry;

/**
 * 工作任务
 */
public class Task {

	public String taskNumber;
	public String taskTitle;
	public String taskContent;
	public String taskType;
	public String taskStatus;
	public String taskStartTime;
	public String taskEndTime;
	public String taskFinTime;
	public String taskFromType;
	public String taskSendDate;
	public String taskSendPerson;
	public String taskSendPhone;
	public String taskSendTime;
	public String insteadOfSign;

	public String getTaskNumber() {
		return taskNumber;
	}

	public void setTaskNumber(String taskNumber) {
		this.taskNumber = taskNumber;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public String getTaskContent() {
		return taskContent;
	}

	public void setTaskContent(String taskContent) {
		this.taskContent = taskContent;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}

	public String getTaskStartTime() {
		return taskStartTime;
	}

	public void setTaskStartTime(String taskStartTime) {
		this.taskStartTime = taskStartTime;
	}

	public String getTaskEndTime() {
		return taskEndTime;
	}

	public void setTaskEndTime(String taskEndTime) {
		this.taskEndTime = taskEndTime;
	}

	public String getTaskFinTime() {
		return taskFinTime;
	}

	public void setTaskFinTime(String taskFinTime) {
		this.taskFinTime = taskFinTime;
	}

	public String getTaskFromType() {
		return taskFromType;
	}

	public void setTaskFromType(String taskFromType) {
		this.taskFromType = taskFromType;
	}

	public String getTaskSendDate() {
		return taskSendDate;
	}

	public void setTaskSendDate(String taskSendDate) {
		this.taskSendDate = taskSendDate;
	}

	public String getTaskSendPerson() {
		return taskSendPerson;
	}

	public void setTaskSendPerson(String taskSendPerson) {
		this.taskSendPerson = taskSendPerson;
	}

	public String getTaskSendPhone() {
		return taskSendPhone;
	}

	public void setTaskSendPhone(String taskSendPhone) {
		this.taskSendPhone = taskSendPhone;
	}

	public String getTaskSendTime() {
		return taskSendTime;
	}

	public void setTaskSendTime(String taskSendTime) {
		this.taskSendTime = taskSendTime;
	}

	public String getInsteadOfSign() {
		return insteadOfSign;
	}

	public void setInsteadOfSign(String insteadOfSign) {
		this.insteadOfSign = insteadOfSign;
	}
}
