package com.ralreno.onloc.entry;

/**
 * 服务器要求提取的一份日志及其处理状态
 */
public class MobileLocLogBean {

	public String log_id;
	public String sim_id;
	public String log_type;
	public String fetch_date;
	public String fetch_status;
	public String log_path;
	public String add_time;
	public String deal_time;

	public String getLog_id() {
		return log_id;
	}

	public void setLog_id(String log_id) {
		this.log_id = log_id;
	}

	public String getSim_id() {
		return sim_id;
	}

	public void setSim_id(String sim_id) {
		this.sim_id = sim_id;
	}

	public String getLog_type() {
		return log_type;
	}

	public void setLog_type(String log_type) {
		this.log_type = log_type;
	}

	public String getFetch_date() {
		return fetch_date;
	}

	public void setFetch_date(String fetch_date) {
		this.fetch_date = fetch_date;
	}

	public String getFetch_status() {
		return fetch_status;
	}

	public void setFetch_status(String fetch_status) {
		this.fetch_status = fetch_status;
	}

	public String getLog_path() {
		return log_path;
	}

	public void setLog_path(String log_path) {
		this.log_path = log_path;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getDeal_time() {
		return deal_time;
	}

	public void setDeal_time(String deal_time) {
		this.deal_time = deal_time;
	}
}
