package com.ralreno.onloc.entry;

/**
 * 公告
 */
public class Announce {

	public String number;
	public String title;
	public String content;
	public String startTime;
	public String endTime;
	public String accessoryName;
	public String accessoryUrl;
	public String accessoryUrl_local;
	public String fileType;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getAccessoryName() {
		return accessoryName;
	}

	public void setAccessoryName(String accessoryName) {
		this.accessoryName = accessoryName;
	}

	public String getAccessoryUrl() {
		return accessoryUrl;
	}

	public void setAccessoryUrl(String accessoryUrl) {
		this.accessoryUrl = accessoryUrl;
	}

	public String getAccessoryUrl_local() {
		return accessoryUrl_local;
	}

	public void setAccessoryUrl_local(String accessoryUrl_local) {
		this.accessoryUrl_local = accessoryUrl_local;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
}
