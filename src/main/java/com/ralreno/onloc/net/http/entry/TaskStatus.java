package com.ralreno.onloc.net.http.entry;

/**
 * 任务查询的一个状态条件
 */
public class TaskStatus {

	public String status;

	public String getStatus() {
		return status;
	}

	public void setStaus(String status) {
		this.status = status;
	}
}
