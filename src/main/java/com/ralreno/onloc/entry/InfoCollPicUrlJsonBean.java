package com.ralreno.onloc.entry;

/**
 * 上传的一个附件：type 1 图片、2 视频，url 为文件地址
 */
public class InfoCollPicUrlJsonBean {

	public String type;
	public String url;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
