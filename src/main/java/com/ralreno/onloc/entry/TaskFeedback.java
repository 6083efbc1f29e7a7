package com.ralreno.onloc.entry;

/**
 * 任务反馈：反馈内容、状态、时间、位置及照片（本地路径 picaPath*，上传后为 picList）
 */
public class TaskFeedback {

	public String taskFeedNumber;
	public String missionId;
	public String customerId;
	public String ack_content;
	public String ack_stautus;
	public String ack_time;
	public String ack_latitude;
	public String ack_longitude;
	public String ack_pic;
	public String pica;
	public String pica1;
	public String pica2;
	public String picaPath;
	public String picaPath1;
	public String picaPath2;
	public InfoCollPicListJsonBean picList;

	public String getTaskFeedNumber() {
		return taskFeedNumber;
	}

	public void setTaskFeedNumber(String taskFeedNumber) {
		this.taskFeedNumber = taskFeedNumber;
	}

	public String getMissionId() {
		return missionId;
	}

	public void setMissionId(String missionId) {
		this.missionId = missionId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getAck_content() {
		return ack_content;
	}

	public void setAck_content(String ack_content) {
		this.ack_content = ack_content;
	}

	public String getAck_stautus() {
		return ack_stautus;
	}

	public void setAck_stautus(String ack_stautus) {
		this.ack_stautus = ack_stautus;
	}

	public String getAck_time() {
		return ack_time;
	}

	public void setAck_time(String ack_time) {
		this.ack_time = ack_time;
	}

	public String getAck_latitude() {
		return ack_latitude;
	}

	public void setAck_latitude(String ack_latitude) {
		this.ack_latitude = ack_latitude;
	}

	public String getAck_longitude() {
		return ack_longitude;
	}

	public void setAck_longitude(String ack_longitude) {
		this.ack_longitude = ack_longitude;
	}

	public String getAck_pic() {
		return ack_pic;
	}

	public void setAck_pic(String ack_pic) {
		this.ack_pic = ack_pic;
	}

	public String getPica() {
		return pica;
	}

	public void setPica(String pica) {
		this.pica = pica;
	}

	public String getPica1() {
		return pica1;
	}

	public void setPica1(String pica1) {
		this.pica1 = pica1;
	}

	public String getPica2() {
		return pica2;
	}

	public void setPica2(String pica2) {
		this.pica2 = pica2;
	}

	public String getPicaPath() {
		return picaPath;
	}

	public void setPicaPath(String picaPath) {
		this.picaPath = picaPath;
	}

	public String getPicaPath1() {
		return picaPath1;
	}

	public void setPicaPath1(String picaPath1) {
		this.picaPath1 = picaPath1;
	}

	public String getPicaPath2() {
		return picaPath2;
	}

	public void setPicaPath2(String picaPath2) {
		this.picaPath2 = picaPath2;
	}

	public InfoCollPicListJsonBean getPicList() {
		return picList;
	}

	public void setPicList(InfoCollPicListJsonBean picList) {
		this.picList = picList;
	}

	/** 反馈位置 */
	public String getTaskFeedLatitude() {
		return ack_latitude;
	}

	public String getTaskFeedLongitude() {
		return ack_longitude;
	}
}
