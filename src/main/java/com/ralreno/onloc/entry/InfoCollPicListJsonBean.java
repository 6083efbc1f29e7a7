package com.ralreno.onloc.entry;

import java.util.ArrayList;

/**
 * 附件列表
 */
public class InfoCollPicListJsonBean {

	public ArrayList<InfoCollPicUrlJsonBean> picList;

	public ArrayList<InfoCollPicUrlJsonBean> getPicList() {
		return picList;
	}

	public void setPicList(ArrayList<InfoCollPicUrlJsonBean> picList) {
		this.picList = picList;
	}
}
