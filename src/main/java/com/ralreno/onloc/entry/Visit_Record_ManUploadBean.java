package com.ralreno.onloc.entry;

/**
 * 有限客户实际拜访情况的反馈
 */
public class Visit_Record_ManUploadBean {

	public String job_task_id;
	public String customerId;
	public String isnormal;
	public String latitude;
	public String longitude;
	public String status;

	public String getJob_task_id() {
		return job_task_id;
	}

	public void setJob_task_id(String job_task_id) {
		this.job_task_id = job_task_id;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getIsnormal() {
		return isnormal;
	}

	public void setIsnormal(String isnormal) {
		this.isnormal = isnormal;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
